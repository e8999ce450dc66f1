/*
 * Holds the three colours a shy button uses, with a composable default that takes text and active
 * colours from the theme.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

data class ShyButtonColors(
  val textColor: Color,
  val bgColor: Color,
  val activeColor: Color,
) {
  companion object {
    @Composable
    fun default(context: ElnoviaContext, bgColor: Color): ShyButtonColors {
      // with(context) lets theme be read within the given context.
      return with(context) {
        ShyButtonColors(
          textColor = theme[ThemeKeys.textDimmed],
          bgColor = bgColor,
          activeColor = theme[ThemeKeys.linkTextDefault],
        )
      }
    }
  }
}
