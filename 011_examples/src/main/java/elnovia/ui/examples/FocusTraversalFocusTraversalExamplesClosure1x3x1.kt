/*
 * Builds column content for a nested focus-traversal example: a "Focus" button that calls
 * requestFocus on the injected requester, then a full-width focusable column of text inputs laid
 * out in three rows. The outer column and the inner row both attach that one requester, and each
 * sits in its own traversal scope.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.focusTraversalScope
import fleet.compose.theme.components.Button

import elnovia.ui.components.textInput

/**
 * The caller supplies the requester and so owns its lifetime; this content only attaches it and
 * requests focus on it.
 */
internal class FocusTraversalFocusTraversalExamplesClosure1x3x1(private val focusRequester: FocusRequester) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(scope: ColumnScope) {
        with(scope) {
            Button(text = "Focus", onClick = { focusRequester.requestFocus() })
            Spacer(Modifier.height(16.dp))
            Column(
                Modifier.focusRequester(focusRequester).focusTraversalScope().fillMaxWidth(),
                focusable = true
            ) {
                textInput("1")
                Spacer(Modifier.height(8.dp))

                // Nested traversal scope sharing the same requester as the outer column
                Row(Modifier.focusRequester(focusRequester).focusTraversalScope()) {
                    // Each of the three inputs has weight 1f, so they split the row width left
                    // after the two 8dp spacers into equal thirds.
                    textInput("2.1", Modifier.weight(1f))
                    Spacer(Modifier.width(8.dp))
                    textInput("2.2", Modifier.weight(1f))
                    Spacer(Modifier.width(8.dp))
                    textInput("2.3", Modifier.weight(1f))
                }

                Spacer(Modifier.height(8.dp))
                textInput("3")
            }
        }
    }
}
