/*
 * Composable popup content for the log level selector, rendering the given menu items as a Menu
 * within the ElnoviaContext cast from the column scope.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem

import elnovia.ElnoviaContext

internal class LogcatViewLogLevelSelectorViewClosure1x1(private val levelPopupItems: List<MenuItem>) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // Relies on the column scope also being a ElnoviaContext; the cast throws otherwise.
    with(column as ElnoviaContext) {
      // Only the height is capped, at 400 dp; this modifier sets no width limit.
      Menu(
        items = levelPopupItems,
        modifier = Modifier.heightIn(max = 400.dp)
      )
    }
  }
}
