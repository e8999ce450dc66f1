/*
 * Renders one profile dropdown entry as a horizontal row with 4 dp gaps, filling it with
 * ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x5x1 built from that entry.
 */
package fleet.frontend.run.impl.terminal.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Colors
import elnovia.ElnoviaContext

internal object ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x5 : @Composable (RowScope, ProfileDropdown, Colors) -> Unit {
  @Composable override fun invoke(rowScope: RowScope, item: ProfileDropdown, colors: Colors) {
    // Only ProfileDropdown.Item is accepted, so any other variant makes this cast throw; the next
    // cast likewise requires the RowScope to be an ElnoviaContext.
    item as ProfileDropdown.Item
    (rowScope as ElnoviaContext).Row(
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      content = ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x5x1(item),
    )
  }
}
