package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

/** [textInputModel] called with the view context it is made in. */
@JvmName("textInputModelOnContext")
fun textInputModel(
  context: ElnoviaContext,
  state: StateCell<TextInputData>,
  onInput: (HandlerScope.(String) -> Unit)? = null,
  onCancel: (HandlerScope.(String) -> Unit)? = null,
  onCaretMoveOrInput: (HandlerScope.(String, Long) -> Unit)? = null,
  onConfirm: (HandlerScope.(String) -> Unit)? = null,
): TextInputModel = textInputModel(state, onInput, onCancel, onCaretMoveOrInput, onConfirm)
