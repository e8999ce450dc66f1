package fleet.plugins.keymap.frontend

import elnovia.model.Trigger
import elnovia.ui.events.Chord
import kotlinx.coroutines.CoroutineScope

internal class KeymapTabEntityBindingContextMenuItemsClosure4x1x1(
  private val keymapChanger: JsonKeymapChanger,
  private val chord: Chord,
  private val trigger: Trigger,
) : suspend (CoroutineScope) -> Unit {
  /** Suspends until the keymap changer has removed [chord] from the trigger's bindings; the scope given is not used. */
  override suspend fun invoke(launchTask: CoroutineScope) {
    keymapChanger.removeBinding(chord, trigger)
  }
}
