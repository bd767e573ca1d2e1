// Stand-in for the IDE's build tool window, which listens to build progress.
package com.intellij.build

class BuildViewManager
