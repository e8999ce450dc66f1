/*
 * Holds a text input's colors: a color set for each of its default, disabled and focused states,
 * plus caret, selection and focus-ring colors.
 */
package elnovia.ui.components

import androidx.compose.ui.graphics.Color

data class TextInputColors(
  val default: TextInputStateColors,
  val disabled: TextInputStateColors,
  val focused: TextInputStateColors,
  val caret: Color,
  val selection: Color,
  val focusRing: Color,
)
