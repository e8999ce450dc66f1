/*
 * Describes how to start a process as serializable data: the executable path, working directory,
 * argument array and environment variables.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.serialization.Serializable

@Serializable
data class ProcessLaunchSettings(
    val exePath: String,
    val workingDirectory: String,
    val arguments: Array<String>,
    val environmentVariables: Map<String, String>
)
