/*
 * Composable popup content that shows the binding context menu for one trigger. It passes the
 * items built from the captured keymap changer, document retainer, trigger and chords straight to
 * Menu.
 */
package fleet.plugins.keymap.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Menu
import elnovia.ElnoviaContext
import elnovia.model.Trigger
import elnovia.ui.events.Chord

internal class KeymapTabEntityKeymapViewListModelClosure1x1x2x1(
  private val keymapChanger: JsonKeymapChanger,
  private val keymapTab: KeymapTabEntity,
  private val trigger: Trigger,
  private val chords: List<Chord>,
  private val userChangesTriggerSet: Set<Trigger>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
    with(withCloseablePopup) {
      // Reset is offered only when the user has changed this trigger.
      Menu(
        bindingContextMenuItems(
          keymapChanger = keymapChanger,
          documentRetainer = keymapTab.documentRetainer,
          trigger = trigger,
          chords = chords,
          enableReset = userChangesTriggerSet.contains(trigger)
        )
      )
    }
  }
}
