package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

/** Runs [action] when Enter or Space is pressed while the element has focus and [enabled] is true. */
fun Modifier.buttonActivationAction(enabled: Boolean = true, action: () -> Unit): Modifier =
  onKeyEvent { event ->
    val activates = enabled && event.type == KeyEventType.KeyDown &&
      (event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.Spacebar)
    if (activates) action()
    activates
  }
