/*
 * Lays out a checkbox's details row: it draws a fixed 22 dp spacer first and then the supplied
 * details content, so the details sit after that gap.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal class SettingsEPCheckboxWithDetailsClosure1x3(
    private val details: @Composable (ElnoviaContext) -> Unit,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // This is emitted before the details, so the gap comes first in the row.
    Spacer(Modifier.width(22.dp))
    // A row laid out from a view context is that context too.
    details(row as ElnoviaContext)
  }
}
