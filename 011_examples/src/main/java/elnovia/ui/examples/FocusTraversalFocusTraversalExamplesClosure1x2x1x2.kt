package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.DangerousButton
import elnovia.ElnoviaContext
import elnovia.ui.text.Link

/**
 * The traversal scope that the "Focus" button moves focus into: a button, a link, a dangerous button
 * and a nested column of two more buttons, each taking focus in turn.
 */
internal object FocusTraversalFocusTraversalExamplesClosure1x2x1x2 : @Composable (ColumnScope) -> Unit {
  @Composable
  override operator fun invoke(column: ColumnScope) {
    val context = column as ElnoviaContext
    context.Button(text = "1", onClick = FocusTraversalFocusTraversalExamplesClosure1x2x1x2x1)
    column.Spacer(Modifier.height(8.dp))
    context.Link("2", onClick = FocusTraversalFocusTraversalExamplesClosure1x2x1x2x2)
    column.Spacer(Modifier.height(8.dp))
    context.DangerousButton(text = "3", onClick = FocusTraversalFocusTraversalExamplesClosure1x2x1x2x3)
    column.Spacer(Modifier.height(8.dp))
    context.Column(content = FocusTraversalFocusTraversalExamplesClosure1x2x1x2x4)
  }
}
