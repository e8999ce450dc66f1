/*
 * Lays out a row that opens with a fixed 22dp gap and then runs the stored details content.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext

internal class SettingsEPCheckboxWithDetailsClosure1x3(private val details : ElnoviaContext.() -> Unit,
                                                       ) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      Spacer(Modifier.width(22.dp))
    }
    // Runs after the spacer, so the details sit 22dp in from the row start.
    row.details()
  }
}
