package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/**
 * [UiText] laid out with the paragraph [style], its text drawn in [defaultStyle] where the annotated string sets no
 * style of its own. A click on a link calls [onClick] with the action context of the place the text is at.
 * Arguments after [text] go by name ([noClash] is never passed).
 */
@Composable
@JvmName("UiTextWithDefaultStyle")
fun ElnoviaContext.UiText(
  text: AnnotatedString,
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  style: ElnoviaParagraphStyle,
  defaultStyle: ThemeKey<TextSpec>,
  onClick: (HandlerScope.(LinkAnnotation) -> Unit)? = null,
) = UiText(text, style = defaultStyle, modifier = modifier, paragraphStyle = style, onClick = onClick)
