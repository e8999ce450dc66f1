package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

/**
 * The model of an input kept in [state] whose Enter calls [onEnter] with the text. Arguments after [state] go by name
 * ([noClash] is never passed).
 */
fun ElnoviaContext.textInputModel(
  state: StateCell<TextInputData>,
  vararg noClash: Unit,
  onEnter: HandlerScope.(String) -> Unit,
): TextInputModel = textInputModel(state, onConfirm = onEnter)

/**
 * The model of an input kept in [state] whose functional keys (Enter, which confirms the input) call
 * [handleFunctionalKeys] with the text. Arguments after [state] go by name ([noClash] is never passed; its type only
 * tells this form from the onEnter one).
 */
fun ElnoviaContext.textInputModel(
  state: StateCell<TextInputData>,
  vararg noClash: Int,
  handleFunctionalKeys: HandlerScope.(String) -> Unit,
): TextInputModel = textInputModel(state, onConfirm = handleFunctionalKeys)
