package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Colors

internal class SettingsEPDropDownListWithCustomMappingClosure8x2x1x2(
  private val selectedItemFn: (RowScope, Any?, Colors) -> Unit,
  private val oldValue: Any?,
) : (RowScope, Colors) -> Unit {
  /**
   * oldValue is fixed at construction, so this always renders that value, not any later choice.
   */
  override fun invoke(dropDownList: RowScope, it: Colors) = selectedItemFn(dropDownList, oldValue, it)
}
