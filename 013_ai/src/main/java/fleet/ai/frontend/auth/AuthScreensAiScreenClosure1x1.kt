/*
 * Adapts a composable ColumnScope builder into a named class. Invoking it passes the received
 * scope to the builder unchanged and adds no layout of its own.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal class AuthScreensAiScreenClosure1x1(private val builder: @Composable (ColumnScope) -> Unit) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    builder(column)
  }
}
