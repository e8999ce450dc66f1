package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

// Cell content of a section header: the header text in the secondary list color.
internal class DeviceSummaryPanelSectionClosure1x2(private val header: String) : (RowScope, ItemCellColors) -> Unit {
  /**
   * The cell colors passed in are ignored, so the header keeps the secondary list color whatever
   * the row's selection or hover state.
   */
  override fun invoke(rowScope: RowScope, it: ItemCellColors) {
    with(rowScope) {
      UiText(
        text = header,
        color = getTheme()[ThemeKeys.listItemTextSecondary],
        textStyle = TextStyleKeys.medium,
      )
    }
  }
}
