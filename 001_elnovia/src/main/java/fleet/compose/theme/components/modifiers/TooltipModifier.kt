/*
 * Turns a composable tooltip and a delay into a modifier that wraps the modified content by
 * passing it to withTooltip as the anchor builder, with the tooltip and delay handed over
 * unchanged.
 */
package fleet.compose.theme.components.modifiers

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.withTooltip
import elnovia.ElnoviaContext
import elnovia.ui.DebugLocation
import elnovia.ui.ElnoviaModifier

internal data class TooltipModifier(@PublishedApi internal val tooltip: @Composable () -> Unit, @PublishedApi internal val delayInMillis: Long) : ElnoviaModifier {
  /**
   * The returned lambda calls tooltip inside a fresh lambda, so the stored composable runs each
   * time withTooltip composes its tooltip content.
   */
  override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: DebugLocation): @Composable ElnoviaContext.() -> Unit = {
    withTooltip(tooltipContent = { tooltip() },
      delayInMillis = delayInMillis,
      anchorBuilder = content)
  }
}
