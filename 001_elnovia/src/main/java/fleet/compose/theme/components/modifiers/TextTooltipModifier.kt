package fleet.compose.theme.components.modifiers

import fleet.compose.theme.components.withTooltip

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.model.Trigger
import elnovia.ui.ElnoviaModifier

/**
 * Data class, so equal tooltip settings compare equal; a null text is passed on to withTooltip
 * unchanged.
 */
private data class TextTooltipModifier(
  val text: String?,
  val shortcutTrigger: Trigger? = null,
  val delayInMillis: Long
) : ElnoviaModifier {
  override fun wrap(content: (ElnoviaContext) -> Unit, debugLocation: Any?): (ElnoviaContext) -> Unit = @OptOutFromScopes { context ->
    context.withTooltip(text, shortcutTrigger, delayInMillis = delayInMillis, content = content)
  }
}
