package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ReadScope

/** The state of a list or tree item that its colors depend on. */
interface ItemOpts {
  val isFocused: Boolean
  val isHovered: Boolean
  val isSelected: Boolean
  val isCursor: Boolean
}

/** The colors an item cell draws with. */
data class ItemCellColors(
  val text: Color,
  val secondaryText: Color,
  val background: Color,
  val border: Color,
  /** The colors an icon in the cell is recolored with: "icon" to the text color on a focused cursor, else none. */
  val palette: Map<String, Color> = emptyMap(),
) {
  /** The color the cell's shape is filled with: its background. */
  val fill: Color get() = background
}

/**
 * Colors of a list item: the cursor of a focused list is highlighted, the cursor of an unfocused
 * one or a selected item shown as selected, a hovered one as hovered.
 */
@Composable
fun ReadScope.itemCellColors(opts: ItemOpts): ItemCellColors {
  val theme = getTheme()
  val background = when {
    opts.isCursor && opts.isFocused -> theme[ThemeKeys.listItemBackgroundFocused]
    opts.isSelected || opts.isCursor -> theme[ThemeKeys.listItemBackgroundSelected]
    opts.isHovered -> theme[ThemeKeys.listItemBackgroundHovered]
    else -> Color.Transparent
  }
  val text = when {
    opts.isCursor && opts.isFocused -> theme[ThemeKeys.listItemTextFocused]
    opts.isSelected || opts.isCursor -> theme[ThemeKeys.listItemTextSelected]
    opts.isHovered -> theme[ThemeKeys.listItemTextHovered]
    else -> theme[ThemeKeys.listItemTextDefault]
  }
  val border = if (opts.isCursor) theme[ThemeKeys.listItemCursorBorder] else Color.Transparent
  val palette = if (opts.isCursor && opts.isFocused) mapOf("icon" to text) else emptyMap()
  return ItemCellColors(text, theme[ThemeKeys.listItemTextSecondary], background, border, palette)
}

/** Colors of an item in a popup: as in lists, on the popup's background. */
@Composable
fun ReadScope.popupItemCellColors(opts: ItemOpts): ItemCellColors {
  val colors = itemCellColors(opts)
  return if (colors.background == Color.Transparent) colors.copy(background = getTheme()[ThemeKeys.popupBackground]) else colors
}
