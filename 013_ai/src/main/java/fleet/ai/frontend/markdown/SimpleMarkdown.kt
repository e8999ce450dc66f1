/*
 * Parses a Markdown string with the CommonMark flavour and turns it into themed, selectable
 * Compose text. The composable entry points read the theme and font rasterization settings from
 * composition locals and pass them to markdownToAnnotatedString, which walks the syntax tree
 * depth-first. A caller-supplied visitor sees each node first and can claim it by returning true.
 * Otherwise built-in handling covers code spans, strong and emphasis, inline links and ATX
 * headers, and leaf text is appended with a style taken from counters shared across the walk.
 */
package fleet.ai.frontend.markdown

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.LinkAnnotation

import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.ui.core.boundary

import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.CompositeASTNode
import org.intellij.markdown.ast.visitors.Visitor
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

/**
 * Offsets are into the original string, so content must be the exact text the tree was parsed
 * from; e.g. "[a](b)" yields text "a" and destination "b". Returns null for non-link nodes, for
 * links lacking text or destination, or when an offset falls outside content.
 */
public fun ASTNode.inlineLink(content: String): InlineLinkInfo? = try {
  when (type) {
    MarkdownElementTypes.INLINE_LINK -> {
      val linkText = children.firstOrNull { it.type == MarkdownElementTypes.LINK_TEXT }?.let {
        content.substring(it.startOffset + 1, it.endOffset - 1) // minus brackets
      }
      val linkDest = children.firstOrNull { it.type == MarkdownElementTypes.LINK_DESTINATION }?.let {
        content.substring(it.startOffset, it.endOffset)
      }
      if (linkText != null && linkDest != null) {
        val linkTitle = children.firstOrNull { it.type == MarkdownElementTypes.LINK_TITLE }?.let {
          content.substring(it.startOffset, it.endOffset)
        }
        InlineLinkInfo(linkText, linkDest, linkTitle)
      }
      else null
    }
    else -> null
  }
}
catch (t: IndexOutOfBoundsException) {
  null
}

/**
 * Strips one backtick from each end, so "`x`" becomes "x" but "``x``" becomes "`x`"; returns null
 * for any node that is not a CODE_SPAN.
 */
private fun ASTNode.isCodeSpan(content: String): String? = when (type) {
  MarkdownElementTypes.CODE_SPAN -> content.substring(startOffset, endOffset).let { nodeText ->
    when {
      nodeText.startsWith("`") && nodeText.endsWith("`") -> nodeText.substring(1, nodeText.length - 1)
      else -> nodeText
    }
  }
  else -> null
}

/**
 * Only headers whose content is a single node after leading whitespace qualify; other ATX headers
 * return null and are then walked like any other composite node, without header styling.
 */
private fun ASTNode.isHeader(): HeaderInfo? {
  val level = when (type) {
    MarkdownElementTypes.ATX_1 -> 1
    MarkdownElementTypes.ATX_2 -> 2
    MarkdownElementTypes.ATX_3 -> 3
    MarkdownElementTypes.ATX_4 -> 4
    MarkdownElementTypes.ATX_5 -> 5
    MarkdownElementTypes.ATX_6 -> 6
    else -> return null
  }

  val content = children.firstOrNull { it.type == MarkdownTokenTypes.ATX_CONTENT } ?: return null
  // ignore headers with more than one child
  val child = content.children.dropWhile { it.type == MarkdownTokenTypes.WHITE_SPACE }.singleOrNull() ?: return null

  return HeaderInfo(level, child)
}

@Composable
fun ElnoviaContext.simpleMarkdown(content: String) {
  simpleMarkdownWithCustomVisitor(content, SimpleMarkdownSimpleMarkdownClosure)
}

/**
 * Reads the current theme and rasterization settings so the non-composable overload below can stay
 * free of composition.
 */
@Composable
@ReadOnlyComposable
public fun ElnoviaContext.markdownToAnnotatedString(
  content: String,
  visitor: ThemedAnnotatedStringBuilder.(ASTNode) -> Boolean,
): AnnotatedString =
  markdownToAnnotatedString(
    content,
    getCurrent(LocalTheme),
    getCurrent(LocalFontRasterizationSettings),
    visitor
  )

public fun markdownToAnnotatedString(
  content: String,
  theme: Theme,
  fontRasterizationSettings: FontRasterizationSettings,
  visitor: ThemedAnnotatedStringBuilder.(ASTNode) -> Boolean,
): AnnotatedString {
  val flavour = CommonMarkFlavourDescriptor()
  val parser = MarkdownParser(flavour)
  val ast: ASTNode = parser.buildMarkdownTreeFromString(content)

  return buildThemedAnnotatedString(theme, fontRasterizationSettings) {
    // Depth counters rather than flags, so nested emphasis stays active until its outermost node
    // finishes; headerLvl is non-zero only while a header's child is being visited.
    var boldBlocks = 0
    var italicBlocks = 0
    var headerLvl = 0

    val treeVisitor = object : Visitor {
      override fun visitNode(node: ASTNode) {
        // A true result skips all built-in handling, including the node's children.
        val handled = visitor.invoke(this@buildThemedAnnotatedString, node)
        if (handled) return

        when (val code = node.isCodeSpan(content)) {
          null -> if (node.type == MarkdownElementTypes.STRONG) {
            boldBlocks++
            // skip first(**) & last(**)
            for (i in 2..(node.children.size - 3)) {
              visitNode(node.children[i])
            }
            boldBlocks--
          } else if (node.type == MarkdownElementTypes.EMPH) {
            italicBlocks++
            // skip first(*) & last(*)
            for (i in 1..(node.children.size - 2)) {
              visitNode(node.children[i])
            }
            italicBlocks--
          } else {
            node.inlineLink(content).let {
              if (it != null) {
                // The link title is not used; only the text and destination reach the output.
                link(it.linkText, linkAnnotation = LinkAnnotation.Url(it.linkDest))
              }
              else {
                val headerInfo = node.isHeader()
                if (headerInfo != null) {
                  headerLvl = headerInfo.level
                  visitNode(headerInfo.child)
                  // Reset to 0 rather than restored, since one header's content never contains
                  // another header.
                  headerLvl = 0
                }
                else if (node is CompositeASTNode) {
                  node.children.forEach { child -> visitNode(child) }
                }
                else {
                  val nodeText = content.substring(node.startOffset, node.endOffset)
                  // Levels 4 to 6 fall back to the header3 style.
                  val textStyle = when (headerLvl) {
                    0 -> TextStyleKeys.default
                    1 -> TextStyleKeys.header1
                    2 -> TextStyleKeys.header2
                    3 -> TextStyleKeys.header3
                    else -> TextStyleKeys.header3
                  }
                  val defaultSpec: TextSpec = theme.textSpec(textStyle)

                  val italic = italicBlocks > 0
                  // The weight is 700 inside any STRONG and 400 otherwise, replacing whatever
                  // weight the chosen style had.
                  val weight = if (boldBlocks > 0) 700 else 400
                  val spec: TextSpec = defaultSpec.copy(defaultSpec.fontSpec.copy(fontWeight = weight, italic = italic))

                  text(nodeText, textSpec = spec)
                }

              }
            }

          }

          else -> {
            // Code spans always use codeBold, ignoring the bold, italic and header state.
            text(code, TextStyleKeys.codeBold)
          }
        }

      }
    }
    // The root is the parsed document node, so the walk reaches every node unless the custom
    // visitor claims an ancestor.
    treeVisitor.visitNode(ast)
  }
}

@Composable
public fun ElnoviaContext.simpleMarkdownWithCustomVisitor(
  content: String,
  visitor: ThemedAnnotatedStringBuilder.(ASTNode) -> Boolean,
) {
  boundary {
    // The text is parsed and rebuilt inside the boundary, then handed to the selection container
    // so it can be selected.
    val text = markdownToAnnotatedString(content, visitor)
    ElnoviaSelectionContainer(SimpleMarkdownSimpleMarkdownWithCustomVisitorClosure1x1(text))
  }
}
