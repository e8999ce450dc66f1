/*
 * Composable popup content for the device selector: it renders the given menu items in a Menu
 * inside the ElnoviaContext taken from the column scope.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem

import elnovia.ElnoviaContext

internal class LogcatViewDeviceSelectorViewClosure4x1(private val devicePopupItems: List<MenuItem>) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // Requires the column scope to also be a ElnoviaContext, otherwise the cast fails at runtime.
    with(column as ElnoviaContext) {
      // Bounds the menu to 600 by 400 dp, twice the 300 dp width limit of the app selector menu.
      Menu(
        items = devicePopupItems,
        modifier = Modifier.sizeIn(maxWidth = 600.dp, maxHeight = 400.dp)
      )
    }
  }
}
