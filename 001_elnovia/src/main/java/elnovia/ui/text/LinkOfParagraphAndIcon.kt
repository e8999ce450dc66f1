package elnovia.ui.text

import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/**
 * [Link] whose text is laid out with [paragraphStyle] (a multiline style wraps a long text), followed by [icon] (drawn
 * at the end of the text, e.g. a mark on the chosen link). Clicking the text calls [onClick] while [enabled]; the text
 * is underlined while hovered. Arguments after [text] go by name ([noClash] is never passed).
 */
@Composable
fun ElnoviaContext.Link(
  text: String,
  vararg noClash: Unit,
  paragraphStyle: ElnoviaParagraphStyle,
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  color: Color = getTheme()[ThemeKeys.linkTextDefault],
  enabled: Boolean = true,
  icon: (@Composable ElnoviaContext.() -> Unit)? = null,
  onClick: (HandlerScope.() -> Unit)? = null,
) {
  val handler: HandlerScope.() -> Unit = onClick ?: {}
  val collector = remember { ActionContextCollector() }
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val shown = if (hovered && enabled) AnnotatedString(text, SpanStyle(textDecoration = TextDecoration.Underline)) else AnnotatedString(text)
  Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
    UiText(
      shown,
      color = if (enabled) color else getTheme()[ThemeKeys.linkTextDisabled],
      style = style,
      paragraphStyle = paragraphStyle,
      modifier = Modifier
        .weight(1f, fill = false)
        .actionContextCollector(collector)
        .hoverable(interactionSource, enabled)
        .clickable(interactionSource, indication = null, enabled = enabled) {
          HandlerScope(collector.collectActionContext()).handler()
        },
    )
    icon?.invoke(this@Link)
  }
}
