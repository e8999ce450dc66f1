/*
 * Draws a root tri-state checkbox above a padded column of child checkboxes, all driven by one
 * label-to-flag map held in a StateCell. The root's state is derived from how many entries are
 * true, and a click on it rewrites the whole map. Each child reads and toggles only its own label.
 */
package elnovia.ui.examples

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.components.checkbox.TriStateCheckbox
import elnovia.StateCell
import elnovia.scope

internal class CheckboxCheckboxExamplesClosure1x3x1(
    private val selectionState: StateCell<Map<String, Boolean>>,
    private val childLabels: List<String>,
    private val checkboxPaddingModifier: Modifier
) : @Composable (ColumnScope) -> Unit {

    @Composable override fun invoke(column: ColumnScope) {
        column.Row {
            // Counts true values across the whole map, not just the listed labels; with labels a,
            // b, c and two of them true the count is 2, giving Partial.
            val checkedCount = read(selectionState).values.count { it }
            val state = when {
                // This branch is tested first, so an empty label list shows Checked, because a
                // count of 0 equals a size of 0.
                checkedCount == childLabels.size -> CheckboxState.Checked
                checkedCount == 0 -> CheckboxState.Unchecked
                else -> CheckboxState.Partial
            }
            TriStateCheckbox(state = state,
                onChange = {
                    // Clears every child when all are selected, otherwise selects them all.
                    selectionState.update { selectionMap ->
                        if (selectionMap.values.all { it }) {
                            // associateWith builds a new map with exactly one entry per listed
                            // label.
                            childLabels.associateWith { false }
                        } else {
                            childLabels.associateWith { true }
                        }
                    }
                }, modifier = checkboxPaddingModifier, text = "root")
        }

        // Pads the child column by 4.dp on the left and right.
        val modifier = Modifier.padding(horizontal = 4.dp)
        column.Column(modifier = modifier) {
            childLabels.forEachIndexed { index, label ->
                scope(index) {
                    Row {
                        // A label with no entry in the map shows as unchecked.
                        val checked = read(selectionState)[label] ?: false
                        // Toggling adds or replaces only this label's entry, and the root row then
                        // derives its state from the updated map.
                        Checkbox(
                            checked = checked,
                            onChange = {
                                selectionState.update { selectionMap ->
                                    selectionMap + (label to !(selectionMap[label] ?: false))
                                }
                            }, modifier = checkboxPaddingModifier, text = label
                        )
                    }
                }
            }
        }
    }
}
