package fleet.frontend.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * One row at the foot of a view: the navigation bar at the start, the status bar content at the
 * end, then the footer.
 */
@Composable
fun ElnoviaContext.StatusBar(
  navigationBar: @Composable (RowScope) -> Unit = {},
  statusBar: @Composable (RowScope) -> Unit = {},
  modifier: Modifier = Modifier,
  footer: @Composable ElnoviaContext.() -> Unit = {},
) {
  Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
    navigationBar(this)
    Spacer(Modifier.weight(1f))
    statusBar(this)
    this@StatusBar.footer()
  }
}
