/*
 * Shows the app selector popup as a Menu of the given items, as a composable function object that
 * runs with a ColumnScope receiver.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem

internal class LogcatViewAppSelectorViewClosure2x1(private val appPopupItems: List<MenuItem>) : @Composable() (ColumnScope.() -> Unit) {
    @Composable
    override operator fun invoke(column: ColumnScope) {
        // Only upper bounds are set, so a short list keeps its own size but never exceeds 300 by
        // 400 dp.
        column.Menu(items = appPopupItems, modifier = Modifier.sizeIn(maxWidth = 300.dp, maxHeight = 400.dp))
    }
}
