/*
 * Fills a process environment map with the backend properties path, the VM options path, an
 * optional JDK path from a preference and an empty "_" entry, then hands the map to
 * withRestartWithExitCode.
 */
package fleet.plugins.intellij.workspace

import fleet.preferences.fleetProperty

internal class BackendParametersBuilderRunExecutableEnvironmentAugmenterClosure(
  private val backendPropertiesFile: String,
  private val backendVmoptionsFile: Result<String>,
) : (MutableMap<String, String>) -> Unit {
  override fun invoke(environment: MutableMap<String, String>) {
    environment["FLEET_BACKEND_PROPERTIES"] = backendPropertiesFile
    // A failed Result leaves the VM options key unset instead of throwing.
    backendVmoptionsFile.onSuccess { file ->
      environment["FLEET_BACKEND_VM_OPTIONS"] = file
    }
    fleetProperty("fleet.backend.java")?.let { customJavaPath ->
      environment["FLEET_BACKEND_JDK"] = customJavaPath
    }
    environment["_"] = ""
    environment.withRestartWithExitCode()
  }
}
