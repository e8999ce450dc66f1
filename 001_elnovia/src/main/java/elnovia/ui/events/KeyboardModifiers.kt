package elnovia.ui.events

import androidx.compose.runtime.mutableStateOf
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.state

/** The modifier keys held down now, as the last modifiers-changed event of any window told; readable as snapshot state. */
object KeyboardModifiers {
  private val held = mutableStateOf(ModifiersState.NONE)

  val state: ModifiersState get() = held.value

  fun consumeModifiersChanged(event: Event<WindowEvent.ModifiersChanged>) {
    held.value = event.state
  }
}
