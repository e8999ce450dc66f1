package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Colors

internal class SettingsEPDropDownListWithCustomMappingClosure8x2x1x2<T>(
  private val selectedItemFn: @Composable (RowScope, T, Colors) -> Unit,
  private val oldValue: T?,
) : @Composable (RowScope, Colors) -> Unit {
  /**
   * oldValue is fixed at construction, so this always renders that value, not any later choice;
   * with no value nothing is shown.
   */
  @Composable override fun invoke(dropDownList: RowScope, it: Colors) {
    oldValue?.let { value -> selectedItemFn(dropDownList, value, it) }
  }
}
