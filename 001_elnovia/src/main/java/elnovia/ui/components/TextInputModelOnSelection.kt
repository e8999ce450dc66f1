package elnovia.ui.components

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

/**
 * The model of an input kept in [state] whose caret moves and typing call [onSelectionChanged] with the text and the
 * caret offset, and whose Enter calls [onConfirm] with the text. Arguments after [state] go by name ([noClash] is
 * never passed).
 */
fun textInputModel(
  state: StateCell<TextInputData>,
  vararg noClash: Unit,
  onSelectionChanged: HandlerScope.(String, Long) -> Unit,
  onConfirm: (HandlerScope.(String) -> Unit)? = null,
): TextInputModel = textInputModel(state, onCaretMoveOrInput = onSelectionChanged, onConfirm = onConfirm)
