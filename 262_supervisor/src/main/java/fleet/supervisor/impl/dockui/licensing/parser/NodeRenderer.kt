/*
 * Turns a parsed node tree into a styled Compose AnnotatedString. The composable entry point reads
 * the theme and the font rasterization settings, then two private functions recurse: one switches
 * on a parent node's tag type, the other on a node's kind. Paragraphs and headers add line breaks.
 * Headers and strong runs wrap their children in a theme text style through a nested builder.
 * Links go through the theme's link helper, and text is appended unchanged.
 */
@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package fleet.supervisor.impl.dockui.licensing.parser

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.withStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.localFontRasterizationSettings
import fleet.compose.theme.text.toSpanStyle
import fleet.compose.theme.theme
import fleet.compose.theme.components.link
import elnovia.ElnoviaContext
import elnovia.model.Theme

@Composable
fun ElnoviaContext.nodeToAnnotatedString(node: Node.ParentNode): AnnotatedString {
  // Read here because the private helpers are not composable, so the value is passed down to them
  // as a parameter.
  val fontRasterizationSettings = localFontRasterizationSettings.current
  val builder = AnnotatedString.Builder()
  addParentNodeToAnnotatedString(builder, node, theme, fontRasterizationSettings)
  return builder.toAnnotatedString()
}

private fun addParentNodeToAnnotatedString(
  builder: AnnotatedString.Builder,
  node: Node.ParentNode,
  theme: Theme,
  fontRasterizationSettings: FontRasterizationSettings,
) {
  when (node.type) {
    TagType.p -> {
      node.children.forEach { child: Node ->
        addNodeToAnnotatedString(builder, child, theme, fontRasterizationSettings)
      }
      builder.append('\n')
    }
    TagType.h1, TagType.h2 -> {
      val styleKey = if (node.type == TagType.h1) TextStyleKeys.header1 else TextStyleKeys.header2
      // A header gets one newline before it and two after, so an h1 holding "Terms" yields
      // "\nTerms\n\n" with only "Terms" styled.
      builder.append('\n')
      // Children go into a nested builder under the span style, which keeps the style off the
      // surrounding newlines.
      val paragraphStyle = AnnotatedString.Builder().apply {
        withStyle(theme[styleKey].toSpanStyle()) {
          node.children.forEach { child: Node ->
            addNodeToAnnotatedString(this, child, theme, fontRasterizationSettings)
          }
        }
      }
      builder.append(paragraphStyle.toAnnotatedString())
      builder.append('\n')
      builder.append('\n')
    }
    TagType.strong -> {
      val strongStyle = AnnotatedString.Builder().apply {
        withStyle(theme[TextStyleKeys.defaultSemiBold].toSpanStyle()) {
          node.children.forEach { child: Node ->
            addNodeToAnnotatedString(this, child, theme, fontRasterizationSettings)
          }
        }
      }
      builder.append(strongStyle.toAnnotatedString())
    }
    // A div adds no break or style, so its children flow inline into the enclosing builder.
    TagType.div -> {
      node.children.forEach { child: Node ->
        addNodeToAnnotatedString(builder, child, theme, fontRasterizationSettings)
      }
    }
  }
}

private fun addNodeToAnnotatedString(
  builder: AnnotatedString.Builder,
  node: Node,
  theme: Theme,
  fontRasterizationSettings: FontRasterizationSettings
) {
  when(node) {
    is Node.ParentNode -> addParentNodeToAnnotatedString(builder, node, theme, fontRasterizationSettings)
    is Node.Link -> {
      // The link text is passed along with a URL link annotation built from the node's url.
      builder.link(
        text = node.text,
        linkAnnotation = LinkAnnotation.Url(node.url),
        theme = theme,
        fontRasterizationSettings = fontRasterizationSettings
      )
    }
    is Node.Text -> builder.append(node.text)
  }
}
