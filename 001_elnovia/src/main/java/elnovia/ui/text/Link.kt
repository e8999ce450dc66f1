package elnovia.ui.text

import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/**
 * Text that calls onClick (or onActionPerformed or action, its other names) when clicked, underlined while hovered; a
 * link that leaves the program (isExternalLink) or opens in a new tab (openInNewTab) ends with an arrow.
 */
@Composable
fun ElnoviaContext.Link(
  text: String,
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  color: Color = getTheme()[ThemeKeys.linkTextDefault],
  enabled: Boolean = true,
  onClick: (HandlerScope.() -> Unit)? = null,
  isExternalLink: Boolean = false,
  openInNewTab: Boolean = false,
  onActionPerformed: (HandlerScope.() -> Unit)? = null,
  action: (HandlerScope.() -> Unit)? = null,
) {
  val handler: HandlerScope.() -> Unit = onClick ?: onActionPerformed ?: action ?: {}
  val text = if (isExternalLink || openInNewTab) "$text \u2197" else text
  val collector = remember { ActionContextCollector() }
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val shown = if (hovered && enabled) {
    AnnotatedString(text, SpanStyle(textDecoration = TextDecoration.Underline))
  } else {
    AnnotatedString(text)
  }
  UiText(
    shown,
    color = if (enabled) color else getTheme()[ThemeKeys.linkTextDisabled],
    style = style,
    modifier = modifier
      .actionContextCollector(collector)
      .hoverable(interactionSource, enabled)
      .clickable(interactionSource, indication = null, enabled = enabled) {
        HandlerScope(collector.collectActionContext()).handler()
      },
  )
}
