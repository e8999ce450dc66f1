/*
 * A composable function object that fills a flow-row banner with preview status. It draws an icon,
 * the status text, optional command links and a context menu. The UI status decides whether the
 * build link appears, and the errors state decides whether the details link appears. The build
 * link and the menu both call the same build callback.
 */
package fleet.mercury.frontend.compose.preview

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.MutableState
import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.mercury.protocol.compose.preview.PreviewErrorsUiState
import fleet.mercury.protocol.compose.preview.PreviewUiStatus
import elnovia.model.ActionContext

internal class PreviewOverlayUiStatusPreviewOverlayUiStatusClosure1x2(
  private val uiStatus: PreviewUiStatus,
  private val bannerType: BannerType,
  private val onBuildAndroidClicked: (ActionContext) -> Unit,
  private val errorsState: PreviewErrorsUiState,
  private val openedErrorDetails: MutableState<String?>
) : @Composable (FlowRowScope) -> Unit {
  @Composable override fun invoke(banner: FlowRowScope) {
    // run and also only set the drawing order: icon first, then text, links and menu.
    return run {
      // The icon map is built only when the banner type has a palette key; otherwise null is
      // passed to StatusIcon.
      val icon = bannerType.iconPaletteKey
        ?.let { mapOf("icon" to (banner as ReadScope).theme[it]) }

      StatusIcon(banner, uiStatus.iconKey(), icon, bannerType.animated)
    }.also {
      StatusText(banner, uiStatus)
      if (uiStatus.canShowButtons()) {
        CommandLink(
          banner,
          "Build & Refresh",
          "Request the project to build the changed files",
          { onBuildAndroidClicked(actionContext) }
        )
      }
      if (errorsState is PreviewErrorsUiState.Details) {
        // Clicking Details writes the error message into state held by the caller; the smart cast
        // holds because errorsState is a val.
        CommandLink(banner, "Details", "Show error details", { openedErrorDetails.value = errorsState.message })
      }
      ContextMenu(banner, onBuildAndroidClicked)
    }
  }
}
