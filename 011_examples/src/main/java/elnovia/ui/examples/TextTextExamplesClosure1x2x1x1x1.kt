/*
 * Lays out one row entry: an "Italic" label of fixed width, then a checkbox bound to a Boolean
 * state cell supplied by the caller.
 */
package elnovia.ui.examples

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * The state cell belongs to the caller, so any other code holding the same cell sees each toggle.
 */
internal class TextTextExamplesClosure1x2x1x1x1(val labelWidth: Dp, val italicState: StateCell<Boolean>) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(p1: RowScope) {
        elnoviaScope(p1, 1388) {
            UiText(p1, "Italic", modifier = Modifier.width(labelWidth))
        }
        elnoviaScope(p1, 1389) {
            // The runtime cast throws if the row scope is not also an ElnoviaContext. The new
            // checked value replaces the old one outright.
            Checkbox(p1 as ElnoviaContext, p1.read(italicState), { checked -> italicState.update { checked } })
        }
    }
}
