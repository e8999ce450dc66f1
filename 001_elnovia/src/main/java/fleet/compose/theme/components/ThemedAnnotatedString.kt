package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.text.style.TextDecoration
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextSpec
import elnovia.ReadScope
import elnovia.model.Theme
import elnovia.model.ThemeKey

/**
 * Builds an annotated string whose spans take their font from theme text styles and their colors
 * from the theme: text without a color is drawn in the theme's primary text color, links in the
 * link color.
 */
class ThemedAnnotatedStringBuilder(val theme: Theme, val builder: AnnotatedString.Builder = AnnotatedString.Builder()) {
  val length: Int get() = builder.length

  /** The span style of a theme text style in a color; null parts are left to the surrounding text. */
  fun spanStyle(style: ThemeKey<TextSpec>? = null, color: Color? = null, background: Color? = null, textSpec: TextSpec? = null): SpanStyle {
    val spec = textSpec ?: style?.let { theme.getOrNull(it) }
    val base = spec?.toTextStyle(color ?: Color.Unspecified, ElnoviaParagraphStyle.oneLine)?.toSpanStyle() ?: SpanStyle()
    return base.copy(color = color ?: base.color, background = background ?: base.background)
  }

  /** Styles the already appended range [start, end) with a theme text style and color. */
  fun style(start: Int, end: Int, style: ThemeKey<TextSpec>? = null, color: Color? = null) {
    builder.addStyle(spanStyle(style, color), start, end)
  }

  /** Appends text in a theme text style and color. */
  fun text(
    text: String,
    style: ThemeKey<TextSpec>? = null,
    color: Color? = null,
    background: Color? = null,
    decoration: TextDecoration? = null,
    textSpec: TextSpec? = null,
    textStyle: ThemeKey<TextSpec>? = null,
    styleKey: ThemeKey<TextSpec>? = null,
    fg: Color? = null,
  ) {
    val span = spanStyle(style ?: textStyle ?: styleKey, color ?: fg ?: theme.getOrNull(ThemeKeys.textPrimary), background, textSpec)
    builder.pushStyle(if (decoration != null) span.copy(textDecoration = decoration) else span)
    builder.append(text)
    builder.pop()
  }

  /** Appends text in a theme text style and color with a project decoration; only under and through lines map to Compose. */
  fun text(text: String, style: ThemeKey<TextSpec>?, color: Color?, decoration: ElnoviaTextDecoration?) {
    val composeDecoration = when (decoration?.position) {
      ElnoviaTextDecoration.Position.UNDER -> TextDecoration.Underline
      ElnoviaTextDecoration.Position.THROUGH -> TextDecoration.LineThrough
      else -> null
    }
    text(text, style = style, color = color, decoration = composeDecoration)
  }

  /** Appends text that opens the link when clicked, in the theme's link color unless another is given. */
  fun link(
    text: String,
    linkAnnotation: LinkAnnotation? = null,
    style: ThemeKey<TextSpec>? = null,
    color: Color? = null,
    url: LinkAnnotation? = null,
    urlLink: LinkAnnotation? = null,
    link: LinkAnnotation? = null,
    annotation: LinkAnnotation? = null,
    uriHandler: Any? = null,
  ) {
    val span = spanStyle(style, color ?: theme.getOrNull(ThemeKeys.linkTextDefault))
    // Some callers hand the link itself under the name uriHandler.
    val target = linkAnnotation ?: url ?: urlLink ?: link ?: annotation ?: (uriHandler as? LinkAnnotation)
    val handler = uriHandler as? UriHandler
    if (target == null) {
      builder.pushStyle(span)
      builder.append(text)
      builder.pop()
      return
    }
    val styled = when (target) {
      is LinkAnnotation.Url -> LinkAnnotation.Url(target.url, TextLinkStyles(span), target.linkInteractionListener ?:
        handler?.let { h -> androidx.compose.ui.text.LinkInteractionListener { h.openUri(target.url) } })
      is LinkAnnotation.Clickable -> LinkAnnotation.Clickable(target.tag, TextLinkStyles(span), target.linkInteractionListener)
      else -> target
    }
    builder.pushLink(styled)
    builder.append(text)
    builder.pop()
  }

  /**
   * Appends [linkText] as a link to [linkAnnotation] in the theme's link color, drawn in the text spec [style] when one
   * is given and in the surrounding text's style otherwise. Arguments go by name ([noClash] is never passed).
   */
  fun link(vararg noClash: Unit, linkText: String, style: TextSpec?, linkAnnotation: LinkAnnotation) {
    val span = spanStyle(color = theme.getOrNull(ThemeKeys.linkTextDefault), textSpec = style)
    val styled = when (linkAnnotation) {
      is LinkAnnotation.Url -> LinkAnnotation.Url(linkAnnotation.url, TextLinkStyles(span), linkAnnotation.linkInteractionListener)
      is LinkAnnotation.Clickable -> LinkAnnotation.Clickable(linkAnnotation.tag, TextLinkStyles(span), linkAnnotation.linkInteractionListener)
      else -> linkAnnotation
    }
    builder.pushLink(styled)
    builder.append(linkText)
    builder.pop()
  }

  fun append(text: String) {
    builder.append(text)
  }

  /** Appends [text] as it is, then a line break. */
  fun appendLine(text: String = "") {
    builder.append(text)
    builder.append('\n')
  }

  fun append(text: AnnotatedString) {
    builder.append(text)
  }

  fun addStyle(style: SpanStyle, start: Int, end: Int) {
    builder.addStyle(style, start, end)
  }

  /** A placeholder for inline content registered under id, shown in place of alternateText when absent. */
  fun appendInlineContent(id: String, alternateText: String = "\uFFFD") {
    builder.appendInlineContent(id, alternateText)
  }

  fun toAnnotatedString(): AnnotatedString = builder.toAnnotatedString()
}

/** Builds a themed annotated string with the given theme. */
fun buildThemedAnnotatedString(
  theme: Theme,
  fontRasterizationSettings: Any? = null,
  builder: ThemedAnnotatedStringBuilder.() -> Unit,
): AnnotatedString = ThemedAnnotatedStringBuilder(theme).apply(builder).toAnnotatedString()

/** Builds a themed annotated string with the theme of the current place. */
@Composable
fun buildThemedAnnotatedString(builder: ThemedAnnotatedStringBuilder.() -> Unit): AnnotatedString =
  buildThemedAnnotatedString(LocalTheme.current, null, builder)

/** The same, for calls that pass the read scope first. */
@Composable
@JvmName("buildThemedAnnotatedStringIn")
fun buildThemedAnnotatedString(scope: ReadScope, builder: ThemedAnnotatedStringBuilder.() -> Unit): AnnotatedString =
  buildThemedAnnotatedString(builder)

@Composable
fun ReadScope.buildThemedAnnotatedString(builder: ThemedAnnotatedStringBuilder.() -> Unit): AnnotatedString =
  buildThemedAnnotatedString(LocalTheme.current, null, builder)

/** Appends a link to this plain builder, styled with the theme's link color. */
fun AnnotatedString.Builder.link(
  text: String,
  linkAnnotation: LinkAnnotation? = null,
  theme: Theme = Theme.Empty,
  fontRasterizationSettings: Any? = null,
  annotation: LinkAnnotation? = null,
  color: Color? = null,
) {
  ThemedAnnotatedStringBuilder(theme, this).link(text, linkAnnotation ?: annotation, color = color)
}
