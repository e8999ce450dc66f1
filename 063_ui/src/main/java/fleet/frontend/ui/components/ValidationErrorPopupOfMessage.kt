package fleet.frontend.ui.components

import androidx.compose.ui.Modifier
import fleet.frontend.util.ValidationError

/**
 * [validationErrorPopup] for callers that name the error [message] and the modifier of the popup that shows it
 * [messageModifier]: no popup while [message] is null. Arguments go by name ([noClash] is never passed).
 */
fun Modifier.validationErrorPopup(
  vararg noClash: Unit,
  message: ValidationError?,
  messageModifier: Modifier = Modifier,
): Modifier = validationErrorPopup(error = message, popupModifier = messageModifier)
