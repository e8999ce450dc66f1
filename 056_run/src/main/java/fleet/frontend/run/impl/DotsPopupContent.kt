package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.remember

/**
 * The popup of the dots button of a run panel row: the menu of [contextActions], its first item
 * selected when [selectFirstItem] (the popup was opened from the keyboard).
 */
@Composable
internal fun ElnoviaContext.dotsPopupContent(contextActions: List<Action>, popupShownState: StateCell<Boolean>, selectFirstItem: Boolean) {
  val selectFirstItemState = remember { mutableStateOf(selectFirstItem) }
  selectFirstItemState.value = selectFirstItem
  GotoRunRenderInnerClosure4x1(contextActions, popupShownState, selectFirstItemState).invoke(this)
}
