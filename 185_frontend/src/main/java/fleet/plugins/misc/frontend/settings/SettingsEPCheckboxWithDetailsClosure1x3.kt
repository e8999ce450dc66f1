package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal class SettingsEPCheckboxWithDetailsClosure1x3(
    private val details: (ElnoviaContext) -> Unit,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    // A fixed 22dp gap comes before the details, so they start indented from the row's left edge.
    row.Spacer(Modifier.width(22.dp))
    details(row)
  }
}
