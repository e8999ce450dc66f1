package fleet.plugins.dotnet.workspace.runTasks

import kotlinx.serialization.Serializable

/**
 * The .NET runtime a debugged program is started with: the dotnet executable to launch it by.
 */
@Serializable
data class DotnetCoreRuntime(val executablePath: String)
