/*
 * A composable function object that fills a flow row in the build-status overlay with a status
 * icon, status text, an optional build link, an optional error-details link and a context menu.
 * Clicking the details link writes the error text into the shared openedErrorDetails state.
 */
package fleet.mercury.frontend.compose

import fleet.mercury.frontend.compose.preview.BannerType
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import fleet.mercury.frontend.compose.preview.CommandLink
import fleet.mercury.frontend.compose.preview.ContextMenu
import fleet.mercury.protocol.compose.PreviewProgressState

import elnovia.model.ActionContext

internal class PreviewOverlayWithBuildStatusPreviewOverlayWithBuildStatusClosure1x2(
  private val bannerType: BannerType,
  private val state: PreviewProgressState.WithBuildStatus,
  private val onBuildAndroidClicked: (ActionContext) -> Unit,
  private val openedErrorDetails: MutableState<String?>,
) : @Composable (FlowRowScope) -> Unit {

  @Composable
  override fun invoke(
    scope: FlowRowScope,
  ) {
    StatusIcon(bannerType = bannerType)
    scope.StatusText(state = state)

    // The build link is shown only when canShowButtons accepts the current state.
    if (canShowButtons(state)) {
      CommandLink(
        title = "Build & Refresh",
        description = "Request the project to build the changed files",
        onClick = {
          onBuildAndroidClicked(actionContext)
        },
      )
    }
    // Details are derived from the progress on each composition. When they are null, no details
    // link is shown.
    val errorDetails = errorDetails(state.progress)
    if (errorDetails != null) {
      CommandLink(
        title = "Details",
        description = "Show error details",
        onClick = {
          openedErrorDetails.value = errorDetails
        },
      )
    }

    // The context menu is added in every state and receives the same build callback as the link.
    ContextMenu(onBuildAndroidClicked = onBuildAndroidClicked)
  }
}
