/*
 * Renders a focus-traversal example for an ElnoviaContext: a "Focus" button above a column that
 * carries a remembered FocusRequester and its own traversal scope. The same requester instance
 * goes to the button's click handler and to the inner column's modifier, which is what links the
 * two.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.focusTraversalScope
import fleet.compose.theme.components.Button

import elnovia.ElnoviaContext

internal object FocusTraversalFocusTraversalExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            // remember keeps one FocusRequester across recompositions, because a new one on each
            // pass would leave the button's handler pointing at a different requester than the one
            // attached below.
            val focusRequester: FocusRequester = remember { FocusRequester() }

            Column {
                Button(text = "Focus", onClick = FocusTraversalFocusTraversalExamplesClosure1x2x1x1(focusRequester))
                Spacer(Modifier.height(16.dp))

                // The requester targets the traversal scope, so "Focus" moves focus into this column
                Column(
                    Modifier.focusRequester(focusRequester).focusTraversalScope(),
                    content = FocusTraversalFocusTraversalExamplesClosure1x2x1x2
                )
            }
        }
    }
}
