/*
 * Registers one "Build & Refresh Preview" action. Its callback launches a coroutine that reads the
 * target file path of the single preview rendering entity. It then asks the Android preview
 * service to build that file for the service's root id.
 */
package fleet.mercury.frontend.compose.preview

import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.frontend.util.withAndroidService
import fleet.mercury.protocol.MercuryAndroidPreviewApi
import kotlinx.coroutines.launch
import elnovia.model.ActionRegistrar

internal fun ContributionScope.composePreviewActions(): Unit = actions {
  refreshPreview()
}

private fun ActionRegistrar.refreshPreview() {
  action(ComposePreviewActionIds.refresh, "Build & Refresh Preview") {
    callback {
      // The callback does not suspend, so the suspending build request is launched on
      // coroutineScope.
      coroutineScope.launch {
        handleBuildAndroidAction()
      }
    }
  }
}

private suspend fun handleBuildAndroidAction() {
  val renderingEntity = ComposePreviewRenderingEntity.single()
  // If the entity has no target info or no file path, no build is requested.
  val previewFile = renderingEntity.targetInfo?.filePath ?: return
  withAndroidService(MercuryAndroidPreviewApi) { root ->
    requestBuild(root.id, previewFile)
  }
}
