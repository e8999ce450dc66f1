/*
 * Composable that prints, as plain text, the rasterization settings it was built with.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.examples

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.runtime.Composable

import androidx.compose.ui.text.FontRasterizationSettings
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal class TextRasterContent(
  private val rasterSettings: FontRasterizationSettings
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * Prints the settings' toString, so each row labels itself; how that text looks depends on the
   * rasterization settings the caller provides around it.
   */
  @Composable override fun invoke(context: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(context, 1448)
    context.UiText(rasterSettings.toString())
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(context)
  }
}
