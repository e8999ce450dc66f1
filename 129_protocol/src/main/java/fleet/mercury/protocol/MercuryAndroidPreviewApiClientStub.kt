/*
 * Client side of the preview API. Each override packs its arguments into an array in declaration
 * order, passes the method name and array to invocationHandler, and casts the reply to the
 * declared return type. The names and positions must match what the descriptor's getSignature and
 * call expect.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.util.UID

/**
 * invocationHandler is the stub's only state, and every call goes through it.
 */
class MercuryAndroidPreviewApiClientStub(
  val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any,
) : MercuryAndroidPreviewApi {
  /**
   * Type erasure means this cast checks only that the reply is a Flow. The PreviewProgressState
   * item type is not verified until items are used.
   */
  override suspend fun renderPreview(projectRootId: ProjectRootId, fileAddress: FileAddress, targetFqn: String): kotlinx.coroutines.flow.Flow<fleet.mercury.protocol.compose.PreviewProgressState> = invocationHandler("renderPreview", arrayOf(projectRootId, fileAddress, targetFqn)) as kotlinx.coroutines.flow.Flow<fleet.mercury.protocol.compose.PreviewProgressState>
  override suspend fun subscribeForPreview(projectRootId: ProjectRootId, sessionId: UID, fileAddress: FileAddress, targetFqn: String): kotlinx.coroutines.flow.Flow<Unit> = invocationHandler("subscribeForPreview", arrayOf(projectRootId, sessionId, fileAddress, targetFqn)) as kotlinx.coroutines.flow.Flow<Unit>
  override suspend fun observePreviewState(projectRootId: ProjectRootId, sessionId: UID): kotlinx.coroutines.flow.Flow<fleet.mercury.protocol.compose.preview.CombinedPreviewState> = invocationHandler("observePreviewState", arrayOf(projectRootId, sessionId)) as kotlinx.coroutines.flow.Flow<fleet.mercury.protocol.compose.preview.CombinedPreviewState>
  override suspend fun observePreviewImageUpdates(projectRootId: ProjectRootId, sessionId: UID): kotlinx.coroutines.flow.Flow<fleet.mercury.protocol.compose.preview.PreviewImage> = invocationHandler("observePreviewImageUpdates", arrayOf(projectRootId, sessionId)) as kotlinx.coroutines.flow.Flow<fleet.mercury.protocol.compose.preview.PreviewImage>
  override suspend fun requestBuild(projectRootId: ProjectRootId, fileAddress: FileAddress): kotlinx.coroutines.Deferred<Unit> = invocationHandler("requestBuild", arrayOf(projectRootId, fileAddress)) as kotlinx.coroutines.Deferred<Unit>
}
