package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * The details row under the dropdown: the details render in the row's view context.
 */
internal class SettingsEPDropDownListWithCustomMappingClosure8x2x2x1(
  private val details: @Composable ElnoviaContext.() -> Unit,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // A row laid out from a view context is that context too.
    (row as ElnoviaContext).details()
  }
}
