/*
 * Used as the Column content in HealthCheckTabEntityHealthCheckViewClosure when the selected item
 * is an existing ServiceEntity. Each of the three children is emitted inside its own
 * enterScope/exitScope pair on the column, and each exit must follow its enter before the next
 * child starts.
 */
package fleet.plugins.devkit.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Details column for a service entity: a header row, a spacer and the empty details view.
internal class HealthCheckDetailColumn(private val item: Any) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
      elnovia.impl.Runtime.enterScope(column, 52)
      column.Row(content = elnovia.impl.Runtime.closure(arrayOf<Any?>(item), HealthCheckTabEntityHealthCheckViewClosure1x2x1(item)))
      elnovia.impl.Runtime.exitScope(column)
      elnovia.impl.Runtime.enterScope(column, 53)
      column.Spacer(modifier = Modifier.height(12.dp))
      elnovia.impl.Runtime.exitScope(column)
      elnovia.impl.Runtime.enterScope(column, 54)
      (column as ElnoviaContext).emptyDetailsView()
      elnovia.impl.Runtime.exitScope(column)
    }
}
