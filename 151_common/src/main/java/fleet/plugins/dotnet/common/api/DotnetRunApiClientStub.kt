package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress

/**
 * Forwards every call to [invocationHandler] by method name, arguments in declaration order.
 */
@Suppress("UNCHECKED_CAST")
class DotnetRunApiClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : DotnetRunApi {
  override suspend fun describeLaunchSettingsProfile(projectPath: FileAddress, profileName: String): LaunchSettingsProfile? =
    invocationHandler("describeLaunchSettingsProfile", arrayOf(projectPath, profileName)) as LaunchSettingsProfile?

  override suspend fun getMsBuildProjectPaths(projectFiles: List<FileAddress>): List<String> =
    invocationHandler("getMsBuildProjectPaths", arrayOf(projectFiles)) as List<String>
}
