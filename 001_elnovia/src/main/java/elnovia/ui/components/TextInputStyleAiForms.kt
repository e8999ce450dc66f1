package elnovia.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * The style with [minMaxHeight] as its minimum height (the height of one line of a multiline input, which grows with
 * its lines up to the lines of its mode), and the other given values. Arguments go by name ([noClash] is never
 * passed), so that no call of the data class copy reaches this one.
 */
fun TextInputStyle.copy(
  vararg noClash: Unit,
  minMaxHeight: Dp,
  padding: PaddingValues = this.padding,
  colors: TextInputColors = this.colors,
  textStyle: TextInputTextStyle = this.textStyle,
): TextInputStyle = copy(colors = colors, padding = padding, minHeight = minMaxHeight, textStyle = textStyle)

/** The colours of one input state with [background] as the fill. */
fun TextInputStateColors.copy(vararg noClash: Unit, background: Color): TextInputStateColors = copy(fill = background)
