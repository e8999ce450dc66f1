package fleet.plugins.amper.protocol

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import kotlinx.coroutines.flow.Flow

/** Turns each call into its method name and arguments for [invocationHandler]. */
@Suppress("UNCHECKED_CAST")
class AmperApiClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?
) : AmperApi {
  override suspend fun reimportProject(rootId: ProjectRootId): RpcResult<Unit, AmperImportError> =
    invocationHandler("reimportProject", arrayOf<Any?>(rootId)) as RpcResult<Unit, AmperImportError>

  override suspend fun notifications(rootId: ProjectRootId): Flow<AmperNotification>? =
    invocationHandler("notifications", arrayOf<Any?>(rootId)) as Flow<AmperNotification>?
}
