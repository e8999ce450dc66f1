/*
 * Builds the text style that ShowCmdWidget uses for its status bar text: Inter, 12 sp, medium
 * weight.
 */
@file:JvmName("ShowCmdWidgetKt")

package fleet.plugins.vim.frontend.ui

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec

fun vimWidgetTextSpec(): TextSpec {
  // Each call builds a new TextSpec.
  return TextSpec(fontSpec = FontSpec(family = "Inter",
                                  size = 12.sp,
                                  weight = FontWeight.Medium.weight),
                  1.3333334f)
}
