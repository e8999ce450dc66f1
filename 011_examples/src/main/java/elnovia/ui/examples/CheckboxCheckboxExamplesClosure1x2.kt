/*
 * Renders a column of three disabled tri-state checkboxes, one for each of the checked, partial
 * and unchecked states, as a static sample of each look. The object itself is the composable and
 * draws into the column supplied by its ElnoviaContext.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.components.checkbox.TriStateCheckbox
import elnovia.ElnoviaContext

internal object CheckboxCheckboxExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.Column {
            // One padding modifier is shared by all three checkboxes, giving 4.dp above and below
            // each row.
            val modifier = Modifier.padding(vertical = 4.dp)
            // Fixed-state samples; their callbacks are never expected to fire.
            TriStateCheckbox(
                state = CheckboxState.Checked,
                onChange = CheckboxCheckboxExamplesClosure1x2x1x1,
                modifier = modifier, text = "checked", enabled = false
            )
            // The throwing callback makes any call from this disabled box fail at once instead of
            // passing unnoticed.
            TriStateCheckbox(
                state = CheckboxState.Partial,
                onChange = { throw IllegalStateException("Should not call onChange") },
                modifier = modifier, text = "partial", enabled = false
            )
            TriStateCheckbox(
                state = CheckboxState.Unchecked,
                onChange = { throw IllegalStateException("Should not call onChange") },
                modifier = modifier, text = "unchecked", enabled = false
            )
        }
    }
}
