/*
 * Declares a remote API, marked @Rpc, for Android previews. renderPreview streams progress states
 * for a target in a file. subscribeForPreview returns a Unit stream for a session and target. Two
 * observe calls stream combined state and images for a session, sharing the sessionId parameter
 * with subscribeForPreview. requestBuild returns a Deferred. Every call is keyed by project root.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.mercury.protocol.compose.preview.CombinedPreviewState
import fleet.mercury.protocol.compose.preview.PreviewImage
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.util.UID

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

@Rpc
interface MercuryAndroidPreviewApi : RemoteApi<Unit> {

  suspend fun renderPreview(projectRootId: ProjectRootId, fileAddress: FileAddress, targetFqn: String): Flow<PreviewProgressState>
  suspend fun subscribeForPreview(projectRootId: ProjectRootId, sessionId: UID, fileAddress: FileAddress, targetFqn: String): Flow<Unit>
  suspend fun observePreviewState(projectRootId: ProjectRootId, sessionId: UID): Flow<CombinedPreviewState>
  suspend fun observePreviewImageUpdates(
    projectRootId: ProjectRootId,
    sessionId: UID,
  ): Flow<PreviewImage>

  suspend fun requestBuild(projectRootId: ProjectRootId, fileAddress: FileAddress): Deferred<Unit>

  // API key built from the generated remote API descriptor and the Unit serializer
  companion object : ApiKey<MercuryAndroidPreviewApi> by rpcApiKey()
}
