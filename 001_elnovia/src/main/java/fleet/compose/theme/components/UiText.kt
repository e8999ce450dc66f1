package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.em
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.toTextDecoration
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/** The font families of this machine standing in for the named ones: monospaced for code fonts. */
fun fontFamilyOf(name: String): FontFamily = when {
  name.contains("mono", ignoreCase = true) || name.contains("code", ignoreCase = true) -> FontFamily.Monospace
  name.contains("serif", ignoreCase = true) && !name.contains("sans", ignoreCase = true) -> FontFamily.Serif
  else -> FontFamily.SansSerif
}

/** The Compose text style of a text spec in the given color. */
fun TextSpec.toTextStyle(color: Color, paragraphStyle: ElnoviaParagraphStyle, background: Color? = null): TextStyle =
  TextStyle(
    color = color,
    fontSize = fontSpec.size,
    fontWeight = FontWeight(fontSpec.weight.coerceIn(1, 1000)),
    fontStyle = if (fontSpec.italic) FontStyle.Italic else FontStyle.Normal,
    fontFamily = fontFamilyOf(fontSpec.family),
    letterSpacing = letterSpacing,
    background = background ?: Color.Unspecified,
    textAlign = paragraphStyle.alignment,
    lineHeight = lineHeightScale.em,
    lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None),
  )

/** Text in the theme's style: one line cut with an ellipsis unless the paragraph style allows more. */
@Composable
fun ElnoviaContext.UiText(
  text: AnnotatedString,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textStyle: ThemeKey<TextSpec>? = null,
  spec: TextSpec? = null,
  inlineContent: Map<String, InlineTextContent> = emptyMap(),
  textSpec: TextSpec? = null,
  textDecoration: ElnoviaTextDecoration? = null,
  key: ThemeKey<TextSpec>? = null,
  textStyleKey: ThemeKey<TextSpec>? = null,
  styleKey: ThemeKey<TextSpec>? = null,
  onClick: (HandlerScope.(LinkAnnotation) -> Unit)? = null,
) {
  val textSpec = spec ?: textSpec ?: getTheme()[textStyle ?: key ?: textStyleKey ?: styleKey ?: style]
  val maxLines = paragraphStyle.maxLines?.coerceIn(1L, Int.MAX_VALUE.toLong())?.toInt() ?: Int.MAX_VALUE
  val textStyleWithoutDecoration = textSpec.toTextStyle(color, paragraphStyle)
  // A click on a link calls onClick with the action context of the place the text is at.
  val collector = remember { ActionContextCollector() }
  val backgroundModifier = if (backgroundColor != null) modifier.background(backgroundColor) else modifier
  // One line cut at its start or middle, or kept around its always visible region, is drawn by the trimmed texts;
  // a cut at the end is the ellipsis of the plain text.
  if (maxLines == 1 && onClick == null && inlineContent.isEmpty()) {
    if (trim == Trim.Start || trim == Trim.Middle) {
      TrimmedTextWithEllipsis(text, color, userTextSpec = textSpec, elnoviaTextDecoration = textDecoration, modifier = backgroundModifier, trim = trim)
      return
    }
    if (trim == Trim.CenterVisibleRegion && text.alwaysVisibleRegion != null) {
      TextWithAlwaysVisibleRegion(text, color, userTextSpec = textSpec, elnoviaTextDecoration = textDecoration, modifier = backgroundModifier)
      return
    }
  }
  BasicText(
    text = if (onClick == null) text else text.withLinkClicks { link -> HandlerScope(collector.collectActionContext()).onClick(link) },
    modifier = if (onClick == null) backgroundModifier else backgroundModifier.actionContextCollector(collector),
    // A decoration draws its line in its own color over the text's style.
    style = if (textDecoration == null) textStyleWithoutDecoration
    else textStyleWithoutDecoration.copy(textDecoration = textDecoration.toTextDecoration()),
    overflow = if (maxLines == 1 && trim != Trim.CenterVisibleRegion) TextOverflow.Ellipsis else TextOverflow.Clip,
    softWrap = maxLines != 1,
    maxLines = maxLines,
    inlineContent = inlineContent,
  )
}

@Composable
fun ElnoviaContext.UiText(
  text: String,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textStyle: ThemeKey<TextSpec>? = null,
  spec: TextSpec? = null,
  textSpec: TextSpec? = null,
  textDecoration: ElnoviaTextDecoration? = null,
  key: ThemeKey<TextSpec>? = null,
  textStyleKey: ThemeKey<TextSpec>? = null,
  styleKey: ThemeKey<TextSpec>? = null,
  appearance: ThemeKey<TextSpec>? = null,
) {
  UiText(AnnotatedString(text), color, style, modifier, paragraphStyle, trim, backgroundColor, textStyle, spec ?: textSpec,
         textDecoration = textDecoration, key = key ?: appearance, textStyleKey = textStyleKey, styleKey = styleKey)
}

/** [UiText] of an annotated string for places without a context receiver. */
@Composable
fun UiText(
  text: AnnotatedString,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textStyle: ThemeKey<TextSpec>? = null,
) {
  ElnoviaContext.Root.UiText(text, color, style, modifier, paragraphStyle, trim, backgroundColor, textStyle)
}

/** [UiText] for places without a context receiver. */
@Composable
fun UiText(
  text: String,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textStyle: ThemeKey<TextSpec>? = null,
  textSpec: TextSpec? = null,
) {
  ElnoviaContext.Root.UiText(AnnotatedString(text), color, style, modifier, paragraphStyle, trim, backgroundColor, textStyle,
                             textSpec = textSpec)
}

/** [UiText] whose `style` names the paragraph style; the text style is [textStyle]. */
@Composable
fun ElnoviaContext.UiText(
  text: AnnotatedString,
  style: ElnoviaParagraphStyle,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  modifier: Modifier = Modifier,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textDecoration: ElnoviaTextDecoration? = null,
) {
  UiText(text, color, textStyle, modifier, style, trim, backgroundColor, textDecoration = textDecoration)
}

/** [UiText] whose `style` names the paragraph style; the text style is [textStyle]. */
@Composable
fun ElnoviaContext.UiText(
  text: String,
  style: ElnoviaParagraphStyle,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  modifier: Modifier = Modifier,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textDecoration: ElnoviaTextDecoration? = null,
) {
  UiText(AnnotatedString(text), color, textStyle, modifier, style, trim, backgroundColor, textDecoration = textDecoration)
}

/** [UiText] with a paragraph style for places without a context receiver. */
@Composable
fun UiText(
  text: String,
  style: ElnoviaParagraphStyle,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  modifier: Modifier = Modifier,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
) {
  ElnoviaContext.Root.UiText(AnnotatedString(text), color, textStyle, modifier, style)
}

/** [UiText] in a layout scope or any other: the text reads only the theme, so any context draws it alike. */
@Composable
fun Any.UiText(
  text: AnnotatedString,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textStyle: ThemeKey<TextSpec>? = null,
  spec: TextSpec? = null,
  inlineContent: Map<String, InlineTextContent> = emptyMap(),
  textSpec: TextSpec? = null,
  textDecoration: ElnoviaTextDecoration? = null,
  key: ThemeKey<TextSpec>? = null,
  textStyleKey: ThemeKey<TextSpec>? = null,
  styleKey: ThemeKey<TextSpec>? = null,
  onClick: (HandlerScope.(LinkAnnotation) -> Unit)? = null,
) {
  ElnoviaContext.Root.UiText(text, color, style, modifier, paragraphStyle, trim, backgroundColor, textStyle, spec, inlineContent = inlineContent,
                             textSpec = textSpec, textDecoration = textDecoration, key = key, textStyleKey = textStyleKey,
                             styleKey = styleKey, onClick = onClick)
}

@Composable
fun Any.UiText(
  text: AnnotatedString,
  style: ElnoviaParagraphStyle,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  modifier: Modifier = Modifier,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textDecoration: ElnoviaTextDecoration? = null,
) {
  ElnoviaContext.Root.UiText(text, color, textStyle, modifier, style, trim, backgroundColor, textDecoration = textDecoration)
}

/** [UiText] in a layout scope or any other: the text reads only the theme, so any context draws it alike. */
@Composable
fun Any.UiText(
  text: String,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textStyle: ThemeKey<TextSpec>? = null,
  spec: TextSpec? = null,
  textSpec: TextSpec? = null,
  textDecoration: ElnoviaTextDecoration? = null,
  key: ThemeKey<TextSpec>? = null,
  textStyleKey: ThemeKey<TextSpec>? = null,
  styleKey: ThemeKey<TextSpec>? = null,
) {
  ElnoviaContext.Root.UiText(AnnotatedString(text), color, style, modifier, paragraphStyle, trim, backgroundColor, textStyle, spec,
                             textSpec = textSpec, textDecoration = textDecoration, key = key, textStyleKey = textStyleKey,
                             styleKey = styleKey)
}

@Composable
fun Any.UiText(
  text: String,
  style: ElnoviaParagraphStyle,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  modifier: Modifier = Modifier,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textDecoration: ElnoviaTextDecoration? = null,
) {
  ElnoviaContext.Root.UiText(AnnotatedString(text), color, textStyle, modifier, style, trim, backgroundColor, textDecoration = textDecoration)
}

/** [UiText] given the view scope it stands in as the first argument; [decoration] is the other name of [textDecoration]. */
@Composable
fun UiText(
  scope: Any?,
  text: String,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  trim: Trim = Trim.End,
  backgroundColor: Color? = null,
  textStyle: ThemeKey<TextSpec>? = null,
  spec: TextSpec? = null,
  textSpec: TextSpec? = null,
  textDecoration: ElnoviaTextDecoration? = null,
  decoration: ElnoviaTextDecoration? = null,
) {
  (scope as? ElnoviaContext ?: ElnoviaContext.Root).UiText(AnnotatedString(text), color, style, modifier, paragraphStyle, trim,
    backgroundColor, textStyle, spec, textSpec = textSpec, textDecoration = textDecoration ?: decoration)
}
