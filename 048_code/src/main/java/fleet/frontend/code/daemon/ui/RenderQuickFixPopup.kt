package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import fleet.compose.theme.defaultPopupModifier

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier

/**
 * The quick-fix part of the alt-enter popup of [altEnterState]: the list of its fixes (or the settings of the fix
 * chosen for detail), its footer and the "applying fix" state, with a progress bar over it while insertions are
 * fetched. The list follows [cursorFix] and keeps its width in [widthState]. Speed search is on in a [modal] popup;
 * a popup opened from a postline shows no search field.
 */
@Composable
internal fun ElnoviaContext.renderQuickFixPopup(
  altEnterState: AltEnterEntity,
  widthState: StateCell<Dp>,
  cursorFix: StateCell<DaemonFix?>,
  modal: Boolean,
) {
  val enableSpeedSearch = modal
  val withSpeedSearch = enableSpeedSearch && !altEnterState.postlinePopup
  // in the popup's frame, as the editor's other popups draw theirs (its popup window draws none)
  withModifier(defaultPopupModifier) {
    withIndeterminateDebouncedProgressIndicator(
      content = AltEnterPopupRenderQuickFixPopupClosure1x1(altEnterState, enableSpeedSearch, withSpeedSearch, cursorFix, widthState))
  }
}
