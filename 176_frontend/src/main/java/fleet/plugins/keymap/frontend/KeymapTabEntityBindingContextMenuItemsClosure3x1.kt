/*
 * Suspending callback that restores the captured trigger's binding through the keymap changer; it
 * ignores the coroutine scope it receives.
 */
package fleet.plugins.keymap.frontend

import kotlinx.coroutines.CoroutineScope

import elnovia.model.Trigger

internal class KeymapTabEntityBindingContextMenuItemsClosure3x1(
  private val keymapChanger: JsonKeymapChanger,
  private val trigger: Trigger,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(launchTask: CoroutineScope) {
    keymapChanger.restoreBindingForTrigger(trigger)
  }
}
