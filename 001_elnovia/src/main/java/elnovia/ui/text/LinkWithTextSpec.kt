@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.text

import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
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
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/**
 * [Link] drawn with [textSpec] (or the style of [textStyleKey] when it is null) in [textColor], with
 * [textDecoration] under it while it is not hovered.
 */
@Composable
fun ElnoviaContext.Link(
  text: String,
  textSpec: TextSpec?,
  modifier: Modifier = Modifier,
  textStyleKey: ThemeKey<TextSpec> = TextStyleKeys.default,
  color: Color = getTheme()[ThemeKeys.linkTextDefault],
  textColor: Color = color,
  textDecoration: ElnoviaTextDecoration? = null,
  enabled: Boolean = true,
  onClick: (HandlerScope.() -> Unit)? = null,
) {
  val handler: HandlerScope.() -> Unit = onClick ?: {}
  val collector = remember { ActionContextCollector() }
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val underlined = hovered && enabled
  val shown = if (underlined) {
    AnnotatedString(text, SpanStyle(textDecoration = TextDecoration.Underline))
  } else {
    AnnotatedString(text)
  }
  UiText(
    shown,
    color = if (enabled) textColor else getTheme()[ThemeKeys.linkTextDisabled],
    modifier = modifier
      .actionContextCollector(collector)
      .hoverable(interactionSource, enabled)
      .clickable(interactionSource, indication = null, enabled = enabled) {
        HandlerScope(collector.collectActionContext()).handler()
      },
    textSpec = textSpec ?: getTheme()[textStyleKey],
    textDecoration = if (underlined) null else textDecoration,
  )
}

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.Link(
  text: String,
  textSpec: TextSpec?,
  modifier: Modifier = Modifier,
  textStyleKey: ThemeKey<TextSpec> = TextStyleKeys.default,
  color: Color = getTheme()[ThemeKeys.linkTextDefault],
  textColor: Color = color,
  textDecoration: ElnoviaTextDecoration? = null,
  enabled: Boolean = true,
  onClick: (HandlerScope.() -> Unit)? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root)
  .Link(text, textSpec, modifier, textStyleKey, color, textColor, textDecoration, enabled, onClick)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.Link(
  text: String,
  textSpec: TextSpec?,
  modifier: Modifier = Modifier,
  textStyleKey: ThemeKey<TextSpec> = TextStyleKeys.default,
  color: Color = getTheme()[ThemeKeys.linkTextDefault],
  textColor: Color = color,
  textDecoration: ElnoviaTextDecoration? = null,
  enabled: Boolean = true,
  onClick: (HandlerScope.() -> Unit)? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root)
  .Link(text, textSpec, modifier, textStyleKey, color, textColor, textDecoration, enabled, onClick)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.Link(
  text: String,
  textSpec: TextSpec?,
  modifier: Modifier = Modifier,
  textStyleKey: ThemeKey<TextSpec> = TextStyleKeys.default,
  color: Color = getTheme()[ThemeKeys.linkTextDefault],
  textColor: Color = color,
  textDecoration: ElnoviaTextDecoration? = null,
  enabled: Boolean = true,
  onClick: (HandlerScope.() -> Unit)? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root)
  .Link(text, textSpec, modifier, textStyleKey, color, textColor, textDecoration, enabled, onClick)
