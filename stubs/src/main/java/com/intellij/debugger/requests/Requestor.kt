// Stand-in for the IDE's debugger requestors: whoever asked for a debugger request.
package com.intellij.debugger.requests

interface Requestor
