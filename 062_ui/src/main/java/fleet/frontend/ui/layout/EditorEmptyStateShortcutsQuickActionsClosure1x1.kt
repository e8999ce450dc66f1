/*
 * Builds a row of equal-width shortcut buttons from Shortcuts, giving each button its own
 * remembered action-context collector, which the button and its closure share.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.scope
import elnovia.ui.components.triggerToShortcut

internal object EditorEmptyStateShortcutsQuickActionsClosure1x1 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(row: RowScope) {
        // Entries whose trigger gives null from triggerToShortcut are dropped, so the row may show
        // fewer buttons than Shortcuts holds, or none.
        val shortcuts = Shortcuts.mapNotNull { (name, trigger) ->
            triggerToShortcut(row, trigger)?.let {
                Shortcut(name, it, trigger)
            }
        }
        with(row) {
            shortcuts.forEach { shortcut ->
                // one scope per button, keyed by its trigger
                scope(shortcut.trigger) {
                    // remember keeps this collector across recompositions, so the modifier and the
                    // closure see one instance.
                    val actionContextCollector = remember { ActionContextCollector() }
                    // weight(1f) splits the row width evenly among the kept buttons.
                    ShortcutButton(
                        shortcut.shortcut, shortcut.name,
                        Modifier.weight(1f).actionContextCollector(actionContextCollector),
                        EditorEmptyStateShortcutsQuickActionsClosure1x1x1x1(actionContextCollector, shortcut),
                    )
                }
            }
        }
    }
}
