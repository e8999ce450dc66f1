package elnovia.ui.components

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

/**
 * The model of an input kept in [state] as an in-place rename uses it: [onChange] hears each typed change, [onCancel]
 * Escape (the rename is dropped) and [onCommit] Enter (the typed name is applied). Arguments after [state] go by name
 * ([noClash] is never passed).
 */
fun textInputModel(
  state: StateCell<TextInputData>,
  vararg noClash: Unit,
  onChange: HandlerScope.(String) -> Unit,
  onCancel: (HandlerScope.(String) -> Unit)? = null,
  onCommit: (HandlerScope.(String) -> Unit)? = null,
): TextInputModel = textInputModel(state, onInput = onChange, onCancel = onCancel, onConfirm = onCommit)
