/*
 * Turns a parsed markdown tree into styled text by walking it recursively and writing into one
 * shared themed builder. At each node the caller's callback runs first. Only when it returns false
 * does the built-in handling run, trying code spans, strong, emphasis, inline links and headers in
 * that order, then recursing into composite nodes or writing leaf text. Bold, italic and header
 * state live in atomic references shared across the recursion and with the visitor's creator, and
 * leaf text reads them to choose its style.
 */
package fleet.ai.frontend.markdown

import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys
import java.util.concurrent.atomic.AtomicReference
import elnovia.model.Theme
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.CompositeASTNode
import org.intellij.markdown.ast.visitors.Visitor

/**
 * This visitor hierarchically visits nodes.
 *
 * If the inner visitor does not handle the node returning false instead, default routines are called.
 */
class SimpleMarkdownMarkdownToAnnotatedStringTreeVisitorClosure3x1 internal constructor(
  private val visitor: (ThemedAnnotatedStringBuilder, ASTNode) -> Boolean,
  private val builder: ThemedAnnotatedStringBuilder,
  private val content: String,
  private val boldBlocks: AtomicReference<Int?>,
  private val italicBlocks: AtomicReference<Int?>,
  private val headerLvl: AtomicReference<Int?>,
  private val theme: Theme,
) : Visitor {
  // text styles should be scoped based on nesting level

  override fun visitNode(node: ASTNode) {
    // The callback also sees nested nodes reached through recursion; returning true skips all
    // built-in handling for that node and its whole subtree.
    if (!visitor(builder, node)) {
      val codeSpanText = node.isCodeSpan(content)
      // A non-null result is written as-is in the bold code style, and the node's children are not
      // visited.
      if (codeSpanText != null) {
        builder.text(codeSpanText, textStyle = TextStyleKeys.codeBold)
      }
      else {
        val boldSegment = node.takeIf { it.type == MarkdownElementTypes.STRONG }
        if (boldSegment != null) {
          // A depth counter rather than a flag: in "**a *b* c**" bold stays 1 while emphasis goes
          // 0, 1, 0, so only "b" is bold italic. Null counts as 0.
          boldBlocks.set((boldBlocks.get() ?: 0) + 1)
          // skip the two delimiter characters on each side
          for (i in 2 until boldSegment.children.size - 2) {
            // The range covers indices 2 to size minus 3, so a STRONG node with 5 children visits
            // only index 2, and one with 4 or fewer visits nothing.
            visitNode(boldSegment.children[i])
          }
          boldBlocks.set((boldBlocks.get() ?: 0) - 1)
        }
        else {
          val italicSegment = node.takeIf { it.type == MarkdownElementTypes.EMPH }
          italicSegment?.run {
            italicBlocks.set((italicBlocks.get() ?: 0) + 1)
            // skip the single delimiter character on each side
            for (i in 1 until italicSegment.children.size - 1) {
              visitNode(italicSegment.children[i])
            }
            italicBlocks.set((italicBlocks.get() ?: 0) - 1)
          }
          if (italicSegment == null) {
            // A matched link is written as one link span from its text and destination; its
            // children are not visited.
            node.inlineLink(content)?.let { linkInfo ->
              builder.link(text = linkInfo.linkText, urlLink = LinkAnnotation.Url(linkInfo.linkDest))
            } ?: run {
              node.isHeader()?.let { headerInfo ->
                headerLvl.set(headerInfo.level)
                visitNode(headerInfo.child)
                // The level drops to 0, which selects the default style, rather than going back to
                // any earlier value.
                headerLvl.set(0)
              } ?: run {
                // default handling
                (node as? CompositeASTNode)?.let { compositeASTNode ->
                  for (child in compositeASTNode.children) {
                    visitNode(child)
                  }
                } ?: run {
                  val nodeText = content.substring(node.startOffset, node.endOffset)
                  // Null or 0 gives default, and any level above 3 falls back to header3, so level
                  // 5 renders as header3.
                  val textStyle = when (headerLvl.get() ?: 0) {
                    0 -> TextStyleKeys.default
                    1 -> TextStyleKeys.header1
                    2 -> TextStyleKeys.header2
                    3 -> TextStyleKeys.header3
                    else -> TextStyleKeys.header3
                  }
                  val textSpec = theme.textSpec(textStyle)
                  // Emphasis or strength from any enclosing node applies: italic if any EMPH is
                  // open, weight 700 inside any STRONG, otherwise 400, replacing the theme's
                  // weight.
                  val fontSpec = textSpec.fontSpec.copy(
                    italic = (italicBlocks.get() ?: 0) > 0,
                    weight = if ((boldBlocks.get() ?: 0) > 0) 700 else 400,
                  )
                  val modifiedTextSpec = textSpec.copy(fontSpec = fontSpec)
                  builder.text(nodeText, textSpec = modifiedTextSpec)
                }
              }
            }
          }
        }
      }
    }
  }
}
