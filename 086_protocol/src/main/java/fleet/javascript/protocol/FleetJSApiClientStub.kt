package fleet.javascript.protocol

import fleet.api.ProjectRootId

/** Forwards each call to [proxy] as its method name and its arguments in declaration order. */
@Suppress("UNCHECKED_CAST")
class FleetJSApiClientStub(val proxy: suspend (methodName: String, args: Array<Any?>) -> Any?) : FleetJSApi {
  override suspend fun detectNodeInterpreters(projectRootId: ProjectRootId): List<NodeJSInterpreter> =
    proxy("detectNodeInterpreters", arrayOf(projectRootId)) as List<NodeJSInterpreter>

  override suspend fun detectTypeScriptCompilers(projectRootId: ProjectRootId): List<NodeJSPackage> =
    proxy("detectTypeScriptCompilers", arrayOf(projectRootId)) as List<NodeJSPackage>

  override suspend fun detectLocalNodePackages(projectRootId: ProjectRootId, packageName: String): List<NodeJSPackage> =
    proxy("detectLocalNodePackages", arrayOf(projectRootId, packageName)) as List<NodeJSPackage>
}
