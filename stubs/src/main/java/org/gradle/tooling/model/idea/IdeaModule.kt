// Stand-in for Gradle's tooling model of one module of the build.
package org.gradle.tooling.model.idea

class IdeaModule(val name: String)
