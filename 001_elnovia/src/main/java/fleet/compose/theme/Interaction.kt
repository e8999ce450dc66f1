package fleet.compose.theme

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.windowManagement.api.ModifiersState

/** The interaction state of a control from what its interaction source reports: pressed over hovered over idle. */
@Composable
fun InteractionSource.collectInteractionStateAsState(enabled: Boolean = true): State<InteractionState> {
  val pressed = collectIsPressedAsState()
  val hovered = collectIsHoveredAsState()
  val focused = collectIsFocusedAsState()
  return remember(this, enabled) {
    derivedStateOf {
      when {
        !enabled -> InteractionState.Disabled
        pressed.value -> InteractionState.Pressed(focused.value)
        hovered.value -> InteractionState.Hovered(focused.value)
        else -> InteractionState.Idle(focused.value)
      }
    }
  }
}

/** Small images drawn from shapes rather than files. */
enum class Sprite { CheckboxChecked, CheckboxPartial }

/** The modifier keys held down in the window, updated as they change. */
val LocalKeyboardModifiers: ProvidableCompositionLocal<State<ModifiersState>> =
  staticCompositionLocalOf { mutableStateOf(ModifiersState.NONE) }
