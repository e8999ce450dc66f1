/*
 * Draws a changed file's plaque in a row. The order is the VCS status icon, the file icon, the
 * file name and then the parent path when one exists. Each item is followed by a 4 dp spacer.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.api.name
import fleet.api.parent
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.statusIcon
import fleet.frontend.fsd.fileIcon

internal class CrossFileChangeTabPlaqueClosure1x1(private val delta: Delta) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    val fileAddress = delta.path
    // If statusIcon gives null for this status, no icon is drawn, but the spacer after it is still
    // added.
    statusIcon(delta.vcsStatus)?.let {
      row.Icon(it)
    }
    row.Spacer(Modifier.width(Dp((4f))))
    row.Icon(fileAddress.fileIcon())
    row.Spacer(Modifier.width(Dp((4f))))
    row.UiText(fileAddress.name)
    row.Spacer(Modifier.width(Dp((4f))))
    fileAddress.parent()?.let {
      row.FlexiblePath(it)
    }
  }
}
