/*
 * Turns a Markdown string into a themed AnnotatedString and shows it in a selection container so
 * the text can be selected. The CommonMark parser builds a syntax tree from the source. A visitor
 * object then walks that tree, given the source text, the theme, the caller's visitor and three
 * shared counters. The node helpers read link, code-span and header details using the node offsets
 * into that same source string. The composable overloads take the theme and font rasterization
 * settings from composition locals when the caller does not pass them.
 */
@file:OptIn(ExperimentalTextApi::class)

package fleet.ai.frontend.markdown

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.FontRasterizationSettings
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.LocalTheme
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.ui.core.boundary
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

/**
 * Returns null unless the node is an inline link that has both a text and a destination child; the
 * title is optional. The offsets index into content, so content must be the exact string that was
 * parsed.
 */
fun ASTNode.inlineLink(content: String): InlineLinkInfo? {
  return try {
    if (type != MarkdownElementTypes.INLINE_LINK) return null
    // link text node includes the surrounding brackets
    val linkText = children.firstOrNull { it.type == MarkdownElementTypes.LINK_TEXT }?.let { node ->
      content.substring(node.startOffset + 1, node.endOffset - 1)
    } ?: return null
    val linkDest = children.firstOrNull { it.type == MarkdownElementTypes.LINK_DESTINATION }?.let { node ->
      content.substring(node.startOffset, node.endOffset)
    } ?: return null
    val linkTitle = children.firstOrNull { it.type == MarkdownElementTypes.LINK_TITLE }?.let { node ->
      content.substring(node.startOffset, node.endOffset)
    }
    InlineLinkInfo(linkText, linkDest, linkTitle)
  }
  catch (t: IndexOutOfBoundsException) {
    null
  }
}

internal fun ASTNode.isCodeSpan(content: String): String? {
  if (type != MarkdownElementTypes.CODE_SPAN) return null
  // Removes one backtick from each end only. For example, "``a``" has length 5, so substring(1, 4)
  // gives "`a`".
  return content.substring(startOffset, endOffset).let { nodeText ->
    if (nodeText.startsWith("`") && nodeText.endsWith("`"))
      nodeText.substring(1, nodeText.length - 1)
    else
      nodeText
  }
}

/**
 * The ATX type sets the level, so ATX_3 gives level 3. After leading whitespace tokens are
 * dropped, ATX_CONTENT must hold exactly one child; otherwise the result is null.
 */
internal fun ASTNode.isHeader(): HeaderInfo? {
  val headerLvl =
    when (type) {
      MarkdownElementTypes.ATX_1 -> 1
      MarkdownElementTypes.ATX_2 -> 2
      MarkdownElementTypes.ATX_3 -> 3
      MarkdownElementTypes.ATX_4 -> 4
      MarkdownElementTypes.ATX_5 -> 5
      MarkdownElementTypes.ATX_6 -> 6
      else -> return null
    }
  val content = children.firstOrNull { it.type == MarkdownTokenTypes.ATX_CONTENT } ?: return null
  return content.children.dropWhile { it.type == MarkdownTokenTypes.WHITE_SPACE }.singleOrNull()?.let { HeaderInfo(headerLvl, it) }
}

/**
 * Uses a fixed visitor object in place of a caller-supplied one.
 */
@Composable
fun ElnoviaContext.simpleMarkdown(
  content: String
) = simpleMarkdownWithCustomVisitor(content, SimpleMarkdownSimpleMarkdownClosure)

/**
 * Passes a null theme, so the overload below reads LocalTheme.current. The default visitor returns
 * false for every node.
 */
@Composable
@ReadOnlyComposable
fun ElnoviaContext.markdownToAnnotatedString(
  content: String,
  visitor: ThemedAnnotatedStringBuilder.(ASTNode) -> Boolean = { node -> false }
): AnnotatedString = markdownToAnnotatedString(content, null, visitor)

@Composable
@ReadOnlyComposable
fun ElnoviaContext.markdownToAnnotatedString(
  content: String,
  theme: Theme? = null,
  visitor: ThemedAnnotatedStringBuilder.(ASTNode) -> Boolean = { node -> false }
): AnnotatedString =
  markdownToAnnotatedString(content,
                            theme ?: LocalTheme.current,
                            LocalFontRasterizationSettings.current,
                            visitor)

fun markdownToAnnotatedString(
  content: String,
  theme: Theme,
  fontRasterizationSettings: FontRasterizationSettings,
  visitor: ThemedAnnotatedStringBuilder.(ASTNode) -> Boolean
): AnnotatedString {
  // Each call creates a new flavour and parser and re-parses the whole content.
  val flavour = CommonMarkFlavourDescriptor()
  val ast: ASTNode = MarkdownParser(flavour).buildMarkdownTreeFromString(content)
  return buildThemedAnnotatedString(theme, fontRasterizationSettings) {
    // All three counters start at 0 and are shared with the tree visitor, which can change them
    // while it walks the tree.
    val boldBlocks = AtomicReference<Int?>(0)
    val italicBlocks = AtomicReference<Int?>(0)
    val headerLvl = AtomicReference<Int?>(0)
    val treeVisitor = SimpleMarkdownMarkdownToAnnotatedStringTreeVisitorClosure3x1(visitor, this@buildThemedAnnotatedString, content, boldBlocks, italicBlocks, headerLvl, theme)
    treeVisitor.visitNode(ast)
  }
}

@Composable
fun ElnoviaContext.simpleMarkdownWithCustomVisitor(
  content: String,
  visitor: (ThemedAnnotatedStringBuilder, ASTNode) -> Boolean
) {
  boundary {
    // Resolves the no-theme overload, so the current theme and rasterization settings come from
    // composition locals.
    val text = markdownToAnnotatedString(content, visitor)
    ElnoviaSelectionContainer(content = SimpleMarkdownSimpleMarkdownWithCustomVisitorClosure1x1(text))
  }
}
