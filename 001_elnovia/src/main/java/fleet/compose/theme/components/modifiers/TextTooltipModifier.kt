/*
 * Attaches a text tooltip, with an optional shortcut trigger and a display delay, to the content
 * this modifier wraps, by passing that content to withTooltip as its anchor.
 */
package fleet.compose.theme.components.modifiers

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.withTooltip

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.model.Trigger
import elnovia.ui.ElnoviaModifier

/**
 * As a data class, two instances with equal text, trigger and delay compare equal.
 */
internal data class TextTooltipModifier(
  val text: String?,
  val shortcutTrigger: Trigger? = null,
  val delayInMillis: Long
) : ElnoviaModifier {
  override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: elnovia.DebugLocation): @Composable ElnoviaContext.() -> Unit = @OptOutFromScopes {
    val context = this
    context.withTooltip(text, shortcutTrigger, delayInMillis = delayInMillis, anchorBuilder = content)
  }
}
