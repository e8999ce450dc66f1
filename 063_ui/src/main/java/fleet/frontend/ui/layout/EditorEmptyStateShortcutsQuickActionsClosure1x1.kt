/*
 * Renders a row of shortcut buttons, one for each Shortcuts entry whose trigger maps to a
 * shortcut. Each button takes an equal share of the row's width. On click it performs its
 * trigger's action with the context gathered by its collector.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ElnoviaRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.model.performAction
import elnovia.remember
import elnovia.scope
import elnovia.ui.components.triggerToShortcut

internal object EditorEmptyStateShortcutsQuickActionsClosure1x1 : @Composable (RowScope) -> Unit {
  @Composable operator override fun invoke(row: RowScope) {
    with(row as ElnoviaRowScope) {
      // Only shortcuts whose trigger has a key binding are shown
      val shortcutsData = Shortcuts.mapNotNull { shortcutData ->
        val name = shortcutData.first
        // Each Shortcuts entry is a pair of display name and trigger.
        val trigger = shortcutData.second
        val shortcut = triggerToShortcut(trigger)
        if (shortcut != null) {
          Shortcut(name, shortcut, trigger)
        }
        else {
          null
        }
      }

      for (shortcut in shortcutsData) {
        scope(shortcut.trigger) {
          // The remembered collector is shared by the button's modifier and its click handler, so
          // a click reads the context gathered for that button.
          val value = remember( { ActionContextCollector() })
          val actionContextCollector = value
          // With weight 1f on every button, three shown shortcuts each get a third of the row.
          ShortcutButton(
            shortcut = shortcut.shortcut,
            name = shortcut.name,
            modifier = Modifier.weight(1f).actionContextCollector(actionContextCollector),
            onClicked = {
              performAction(actionContextCollector.collectActionContext(), shortcut.trigger)
            }
          )
        }
      }
    }
  }
}
