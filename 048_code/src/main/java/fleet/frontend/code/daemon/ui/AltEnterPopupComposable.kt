package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key

import fleet.frontend.LocalPluginScope

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.state
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.rememberPopupExclusivityGroupId

/**
 * The alt-enter popup of [altEnterState]: the list of its quick fixes, with the preview of the fix under the cursor in
 * a popup beside it ([previewOnLeft] puts it left of the list, else below), shown while the preview is expanded. The
 * preview starts expanded as the expand-by-default setting says and starts over when that setting changes; the popup
 * width starts at the widest popup width.
 */
@Composable
fun ElnoviaContext.altEnterPopup(
  altEnterState: AltEnterEntity,
  previewOnLeft: Boolean = false,
  previewPopupExclusivityGroupId: PopupExclusivityGroupId = rememberPopupExclusivityGroupId(),
) {
  val pluginScope = LocalPluginScope.current
  val cursorFix = state(AltEnterPopupAltEnterPopupCursorFixClosure)
  val expandPreviewByDefault = memo { AltEnterPopupAltEnterPopupIsPreviewExpandedClosure() }
  val isPreviewExpanded = state(expandPreviewByDefault, init = AltEnterPopupAltEnterPopupIsPreviewExpandedClosure2x1(expandPreviewByDefault))
  val widthState = state(AltEnterPopupAltEnterPopupWidthStateClosure)
  val context = this
  key(altEnterState) {
    AltEnterPopupAltEnterPopupClosure1x1(cursorFix, altEnterState, isPreviewExpanded, previewOnLeft, widthState,
                                         previewPopupExclusivityGroupId, pluginScope)(context)
  }
}
