package elnovia.ui.components

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.StateCell

/** [dropDownList] of [items] whose choice is kept in [selectedItemState], each item shown as [labelOf] gives it. */
@Composable
fun <T : Any> ElnoviaContext.dropDownList(items: List<T>, selectedItemState: StateCell<T>, vararg noClash: Unit, labelOf: (T) -> String) =
  dropDownList(items, selectedItemState, presentationFn = labelOf)
