/*
 * Sets up Compose preview rendering in a contribution scope. It creates one rendering entity and
 * runs a worker that turns that entity into a shared flow of preview progress, served to workspace
 * clients over RPC. It also starts the settings worker and the backend-restart worker.
 */
package fleet.mercury.workspace.compose

import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.mercury.common.compose.ComposePreviewListeningApi
import fleet.mercury.common.compose.ComposePreviewListeningApiRemoteApiDescriptorImpl
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.mercury.workspace.compose.preview.composePreviewBackendRestartWorker
import fleet.mercury.workspace.compose.preview.composePreviewSettingsWorker
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.toRpc
import fleet.workspace.topology.serveWorkspace
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

fun ContributionScope.composePreviewRenderer() {
  // The entity starts with no target info, no image dimensions and an update count of zero, and
  // the worker below reads this same instance.
  val renderingEntity = withDefaultPart(2) {
    ComposePreviewRenderingEntity.new {
      it[ComposePreviewRenderingEntity.targetInfoAttr] = null
      it[ComposePreviewRenderingEntity.updateCountAttr] = 0L
      it[ComposePreviewRenderingEntity.imageDimensionsAttr] = null
    }
  }

  // When the last subscriber leaves, the upstream flow stops and the cached state is dropped after
  // 100 ms, so a caller that arrives later waits for a fresh emission.
  worker("Compose Preview Rendering") {
    // Share one rendering flow among all listeners, keeping the latest state for late subscribers
    val updateFlow = createRenderingColdFlow(renderingEntity).shareIn(
      this, SharingStarted.WhileSubscribed(replayExpirationMillis = 100), replay = 1)

    serveWorkspace("Compose Preview Listening") {
      register(ComposePreviewListeningApiRemoteApiDescriptorImpl, object : ComposePreviewListeningApi {
        // Each call wraps the same shared flow, so concurrent RPC callers share one upstream
        // rendering flow.
        override suspend fun getProcess(): RpcFlow<PreviewProgressState> {
          return updateFlow.toRpc()
        }
      })
    }
  }

  composePreviewSettingsWorker()
  composePreviewBackendRestartWorker()
}
