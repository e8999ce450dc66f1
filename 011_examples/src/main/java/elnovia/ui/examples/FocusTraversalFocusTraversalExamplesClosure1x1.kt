/*
 * Renders a "Focus" button above an inner column of three text inputs separated by 8 dp spacers. A
 * single FocusRequester links the two parts: the button's handler requests focus, and the inner
 * column carries the requester along with focusTraversalScope. Each child call sits inside its own
 * numbered enterScope/exitScope pair. The pairs nest: 793 encloses 785, 786 and 792, and 792
 * encloses 787 through 791.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import elnovia.impl.Runtime
import elnovia.ui.components.textInput
import elnovia.ui.events.HandlerScope

internal object FocusTraversalFocusTraversalExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    Runtime.enterScope(example, 784)
    // The requester is created through example.remember so that the click handler and the inner
    // column's modifier both refer to the same object.
    val focusRequester: FocusRequester = example.remember { FocusRequester() }
    Runtime.exitScope(example)
    Runtime.enterScope(example, 793)
    // Scope 793, opened just above, stays open until the final exitScope. The array passed to
    // closure lists focusRequester because this content lambda uses it.
    example.Column(
      content = Runtime.closure<@Composable ColumnScope.() -> Unit>(arrayOf<Any?>(focusRequester)) {
        Runtime.enterScope(this, 785)
        Button(
          label = "Focus",
          onClick = Runtime.closure<HandlerScope.() -> Unit>(arrayOf<Any?>(focusRequester)) {
            // Clicking asks the requester to focus the inner column that it is attached to below.
            focusRequester.requestFocus()
          }
        )
        Runtime.exitScope(this)
        Runtime.enterScope(this, 786)
        Spacer(Modifier.height(16.dp))
        Runtime.exitScope(this)
        Runtime.enterScope(this, 792)
        // This column holds the requester and is marked with focusTraversalScope. Its content
        // captures nothing, so its closure array is empty.
        Column(
          Modifier.focusRequester(focusRequester).focusTraversalScope(),
          content = Runtime.closure<@Composable ColumnScope.() -> Unit>(arrayOf<Any?>()) {
            Runtime.enterScope(this, 787)
            textInput("1")
            Runtime.exitScope(this)
            Runtime.enterScope(this, 788)
            Spacer(Modifier.height(8.dp))
            Runtime.exitScope(this)
            Runtime.enterScope(this, 789)
            textInput("2")
            Runtime.exitScope(this)
            Runtime.enterScope(this, 790)
            Spacer(Modifier.height(8.dp))
            Runtime.exitScope(this)
            Runtime.enterScope(this, 791)
            textInput("3")
            Runtime.exitScope(this)
          }
        )
        Runtime.exitScope(this)
      }
    )
    Runtime.exitScope(example)
  }
}
