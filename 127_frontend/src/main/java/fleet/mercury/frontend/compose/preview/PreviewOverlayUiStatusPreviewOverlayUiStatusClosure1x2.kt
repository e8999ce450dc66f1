/*
 * Fills a preview overlay status banner row: an icon styled by the banner type's palette, the
 * status text, then optional command links and a context menu. The Build & Refresh link appears
 * only when canShowButtons accepts the current status. The Details link appears only when the
 * errors state carries details, and its handler gets that state along with the mutable
 * openedErrorDetails holder.
 */
package fleet.mercury.frontend.compose.preview

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.MutableState
import fleet.compose.theme.theme
import fleet.mercury.protocol.compose.preview.PreviewErrorsUiState
import fleet.mercury.protocol.compose.preview.PreviewUiStatus
import elnovia.model.ActionContext

internal class PreviewOverlayUiStatusPreviewOverlayUiStatusClosure1x2(
    private val uiStatus: PreviewUiStatus,
    private val bannerType: BannerType,
    private val onBuildAndroidClicked: (ActionContext) -> Unit,
    private val errorsState: PreviewErrorsUiState,
    private val openedErrorDetails: MutableState<String?>,
) : (FlowRowScope) -> Unit {
    override fun invoke(banner: FlowRowScope) {
        with(banner) {

            StatusIcon(
                iconKey(uiStatus), bannerType.iconPaletteKey?.let {
                    mapOf(
                        "icon" to theme[it]
                    )
                }, bannerType.animated
            )

            StatusText(uiStatus = uiStatus)

            if (canShowButtons(uiStatus)) {
                CommandLink(
                    label = "Build & Refresh",
                    tooltip = "Request the project to build the changed files",
                    onClick = PreviewOverlayUiStatusPreviewOverlayUiStatusClosure1x2x2(onBuildAndroidClicked)
                )
            }

            if (errorsState is PreviewErrorsUiState.Details) {
                CommandLink(label = "Details",
                    tooltip = "Show error details",
                    onClick = PreviewOverlayUiStatusPreviewOverlayUiStatusClosure1x2x3(errorsState, openedErrorDetails))
            }

            // The context menu gets the same build callback as the Build & Refresh link, so both
            // trigger one action.
            ContextMenu(onBuildAndroidClicked)

        }
    }
}
