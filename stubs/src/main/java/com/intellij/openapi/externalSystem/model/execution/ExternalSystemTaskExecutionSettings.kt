// Stand-in for the IDE's external-system task settings: which tasks run where, how.
package com.intellij.openapi.externalSystem.model.execution

class ExternalSystemTaskExecutionSettings {
  var executionName: String? = null
  var externalProjectPath: String? = null
  var taskNames: List<String> = emptyList()
  var externalSystemIdString: String? = null
  var env: Map<String, String> = emptyMap()
  var scriptParameters: String? = null
}
