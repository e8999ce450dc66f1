/*
 * Lays out a focus-traversal example: a full-width column holding text input "1", a row of three
 * buttons, then text input "3", with 8 dp spacers between them. The column carries
 * focusTraversalScope, and the button row carries nonFocusable.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.focusTraversalScope
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.ui.components.textInput

internal object FocusTraversalFocusTraversalExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // With propagateMinConstraints, children get the column's minimum width, which
        // fillMaxWidth makes equal to the full width, so the inputs and row stretch across it.
        context.Column(
            modifier = Modifier.focusTraversalScope().fillMaxWidth(),
            propagateMinConstraints = true,
        ) {
            (this as? ElnoviaContext)?.textInput("1")
            Spacer(Modifier.height(8.dp))
            Row(modifier = Modifier.nonFocusable()) {
                // Equal weights split what the two 8 dp spacers leave: in a 316 dp row, each
                // button gets (316 - 16) / 3 = 100 dp.
                Button(Modifier.weight(1f), "2.1") {}
                Spacer(Modifier.width(8.dp))
                Button(Modifier.weight(1f), "2.2") {}
                Spacer(Modifier.width(8.dp))
                Button(Modifier.weight(1f), "2.3") {}
            }
            Spacer(Modifier.height(8.dp))
            (this as ElnoviaContext).textInput("3")
        }
    }
}
