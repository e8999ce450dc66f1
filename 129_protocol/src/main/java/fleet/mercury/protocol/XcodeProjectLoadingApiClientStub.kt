package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath

/**
 * Turns each call into a method name and an argument array for the transport.
 */
class XcodeProjectLoadingApiClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?
) : XcodeProjectLoadingApi {
  @Suppress("UNCHECKED_CAST")
  override suspend fun xcodeProjectLoadables(projectRootId: ProjectRootId): List<XcodeProjectLoadable> {
    return invocationHandler("xcodeProjectLoadables", arrayOf<Any?>(projectRootId)) as List<XcodeProjectLoadable>
  }

  override suspend fun loadProject(projectRootId: ProjectRootId, path: ProtocolPath) {
    invocationHandler("loadProject", arrayOf<Any?>(projectRootId, path))
  }

  override suspend fun unloadProject(projectRootId: ProjectRootId) {
    invocationHandler("unloadProject", arrayOf<Any?>(projectRootId))
  }
}
