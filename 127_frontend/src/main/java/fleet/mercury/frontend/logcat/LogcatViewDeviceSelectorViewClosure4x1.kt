/*
 * Shows the device selector popup as a Menu of the given items, as a composable function object
 * that runs with a ColumnScope receiver.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem

internal class LogcatViewDeviceSelectorViewClosure4x1(private val devicePopupItems: List<MenuItem>) : @Composable() (ColumnScope.() -> Unit) {
    @Composable
    override operator fun invoke(column: ColumnScope) {
        // This popup allows 600 dp of width, twice the app selector's 300 dp, and the same 400 dp
        // height cap.
        column.Menu(items = devicePopupItems, modifier = Modifier.sizeIn(maxWidth = 600.dp, maxHeight = 400.dp))
    }
}
