package fleet.wsl.frontend

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.surface
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ui.components.list.ListItem

/**
 * The item key is wslId, so two entries with the same id would share a key. The whole record
 * travels as data, so a selection hands back the full WslDistributionAndVersion.
 */
internal fun WslDistributionAndVersion.toListItem(): ListItem<WslDistributionAndVersion> =
  ListItem(wslId, data = this) { itemOpts ->
    val colors = itemCellColors(itemOpts)

    // Fill, border and text colours come from itemCellColors, so hover and selection states
    // restyle the cell. Only the id is shown; the version is not displayed.
    Row(
      Modifier
        .surface(
          fill = colors.fill,
          borderThickness = Thickness.regular,
          borderFill = colors.border,
          shape = RoundedCornerShape(8.dp)
        )
        .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
      UiText(
        this@toListItem.wslId.id,
        color = colors.text,
        style = TextStyleKeys.defaultSemiBold
      )
    }
  }
