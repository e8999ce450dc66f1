package fleet.frontend.ui.gotoPanel

import fleet.compose.foundation.FocusDataContext

/**
 * Focus data of the action list with its rows: the list adds none of its own (the search marks its action context with
 * [ToShowInGoToActions]), so its focus target stays as the panel gives it.
 */
internal object GotoActionActionsListClosure4 : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
  }
}
