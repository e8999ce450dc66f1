/*
 * Renders one keymap list row inside a context menu. It first builds the binding menu items for
 * the captured trigger and chords, then wraps the row cell in withMenu. Reset is enabled only when
 * the trigger is in the set of user-changed triggers. The menu lambda ignores both of its
 * arguments and returns the items built during this composition.
 */
package fleet.plugins.keymap.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.withMenu
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.Trigger
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.events.Chord

internal class KeymapTabEntityKeymapViewListModelClosure1x1x1(
  private val keymapChanger: JsonKeymapChanger,
  private val keymapTab: KeymapTabEntity,
  private val trigger: Trigger,
  private val chords: List<Chord>,
  private val userChangesTriggerSet: Set<Trigger>,
  private val opts: ListItemOpts,
  private val tooltipString: String,
  private val searchType: SearchType,
  private val item: TriggerItem?,
  private val triggerToActions: Map<Trigger, List<Action>>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    with(withModifier) {
      // The items are built during composition, since they read the plugin scope of this row.
      val menuItems = bindingContextMenuItems(
        keymapChanger = keymapChanger,
        documentRetainer = keymapTab.documentRetainer,
        trigger = trigger,
        chords = chords,
        enableReset = userChangesTriggerSet.contains(trigger)
      )
      withMenu(
        menuItems = { _, _ -> menuItems },
        isCursor = opts.isCursor
      ) {
        // item must be non-null here, because the !! throws a NullPointerException while the row
        // composes.
        keymapListCell(
          tooltipString = tooltipString,
          opts = opts,
          searchType = searchType,
          item = item!!,
          triggerToActions = triggerToActions,
          chords = chords
        )
      }
    }
  }
}
