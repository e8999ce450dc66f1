/*
 * Column content showing a small primary button labelled "5", an 8 dp spacer, and a small button
 * labelled "6". Each call is wrapped in its own numbered scope pair (805, 806, 807), and both
 * buttons get empty click closures.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.SmallButton
import fleet.compose.theme.components.SmallPrimaryButton
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.events.HandlerScope

internal object FocusTraversalFocusTraversalExamplesClosure1x2x1x2x4 : @Composable (ColumnScope) -> Unit {
  @Composable
  override operator fun invoke(column: ColumnScope) {
    // The cast requires the ColumnScope to also be an ElnoviaContext. Otherwise Kotlin throws
    // ClassCastException before anything is rendered.
    Runtime.enterScope(column, 805)
    (column as ElnoviaContext).SmallPrimaryButton(
      text = "5",
      onClick = Runtime.closure<HandlerScope.() -> Unit>(arrayOf<Any?>()) {}
    )
    Runtime.exitScope(column)
    Runtime.enterScope(column, 806)
    // The spacer is called directly on the column receiver, so it needs no cast.
    column.Spacer(Modifier.height(8.dp))
    Runtime.exitScope(column)
    Runtime.enterScope(column, 807)
    (column as ElnoviaContext).SmallButton(
      label = "6",
      onClick = Runtime.closure<HandlerScope.() -> Unit>(arrayOf<Any?>()) {}
    )
    Runtime.exitScope(column)
  }
}
