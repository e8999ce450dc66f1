/*
 * Shows the log level popup as a Menu of the given items, as a composable function object that
 * runs with a ColumnScope receiver.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem

internal class LogcatViewLogLevelSelectorViewClosure1x1(private val levelPopupItems: List<MenuItem>) : @Composable() (ColumnScope.() -> Unit) {
    @Composable
    override operator fun invoke(column: ColumnScope) {
        // Only height is capped here, at 400 dp, so width follows the menu content.
        column.Menu(items = levelPopupItems, modifier = Modifier.heightIn(max = 400.dp))
    }
}
