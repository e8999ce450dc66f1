package fleet.mercury.frontend.logcat

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem

import elnovia.ElnoviaContext

internal class LogcatViewAppSelectorViewClosure2x1(private val appPopupItems: List<MenuItem>) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // The cast assumes the column scope passed in also implements ElnoviaContext; any other scope
    // throws ClassCastException.
    with(column as ElnoviaContext) {
      // Width is capped at 300dp and height at 400dp; the menu shrinks below these but never grows
      // past them.
      Menu(
        items = appPopupItems,
        modifier = Modifier.sizeIn(maxWidth = 300.dp, maxHeight = 400.dp)
      )
    }
  }
}
