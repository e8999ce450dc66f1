/*
 * Supplies a status banner's flow-row content: status icon, status text, an optional Build &
 * Refresh link, an optional Details link, then a context menu. The build callback goes to both the
 * link and the menu, and the Details handler receives the error text plus a shared mutable string
 * state.
 */
package fleet.mercury.frontend.compose

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.MutableState

import fleet.mercury.frontend.compose.preview.CommandLink
import fleet.mercury.frontend.compose.preview.ContextMenu
import fleet.mercury.protocol.compose.PreviewProgressState

import elnovia.model.ActionContext

internal class PreviewOverlayWithBuildStatusPreviewOverlayWithBuildStatusClosure1x2(
  private val bannerType: BannerType,
  private val state: PreviewProgressState.WithBuildStatus,
  private val onBuildAndroidClicked: (ActionContext) -> Unit,
  private val openedErrorDetailsDelegate: MutableState<String>
) : (FlowRowScope) -> Unit {
  override fun invoke(bannerScope: FlowRowScope) {
    bannerScope.apply {
      StatusIcon(bannerType = bannerType)
      StatusText(state = state)
      // This check gates only the link; the context menu below is added either way.
      if (canShowButtons(state)) {
        CommandLink(
          title = "Build & Refresh",
          tooltip = "Request the project to build the changed files",
          onClick = PreviewOverlayWithBuildStatusPreviewOverlayWithBuildStatusClosure1x2x1(onBuildAndroidClicked)
        )
      }
      // The Details link is skipped entirely when errorDetails returns null for the progress.
      errorDetails(state.progress)?.let {
        val details = it
        CommandLink(
          title = "Details",
          tooltip = "Show error details",
          onClick = PreviewOverlayWithBuildStatusPreviewOverlayWithBuildStatusClosure1x2x2(details, openedErrorDetailsDelegate)
        )
      }
      ContextMenu(onBuildAndroidClicked = onBuildAndroidClicked)
    }
  }
}
