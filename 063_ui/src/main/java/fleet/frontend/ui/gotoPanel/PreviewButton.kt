package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.dbCell
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger

/**
 * The goto panel header button that shows or hides the preview of the results; its icon tells
 * where the preview stands (beside or below the results) and whether it is shown.
 */
@Composable
fun ElnoviaContext.PreviewButton() {
  val isGotoPreviewVisibleState = dbCell(
    read = { GotoPanelViewState.singleOrNull()?.isPreviewHidden != true },
    write = { visible -> getOrCreateGotoPanelViewState().isPreviewHidden = !visible },
  )
  val visible = read(isGotoPreviewVisibleState)
  val horizontal = read(isGotoPreviewHorizontal())
  val icon = when {
    horizontal && visible -> IconKeys.PreviewRightOpen
    horizontal -> IconKeys.PreviewRightClosed
    visible -> IconKeys.PreviewBottomOpen
    else -> IconKeys.PreviewBottomClosed
  }
  withTooltip(tooltip = if (visible) "Hide Preview" else "Show Preview", keyShortcut = CommonTrigger.ToggleGotoPreview) {
    GhostButton(icon = icon, onClick = GotoPanelPreviewButtonClosure1x1(isGotoPreviewVisibleState))
  }
}
