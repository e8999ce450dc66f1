/*
 * Renders a popup body by placing a 16 dp gap and then running the given body lambda in the same
 * column scope.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PopupBodyColumnContent(
    val body: ColumnScope.() -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        column.Spacer(Modifier.height(16.dp))
        // Runs the body in this column's scope, so its items stack under the spacer.
        body(column)
      }
}
