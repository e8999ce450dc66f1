package fleet.ai.frontend.api.internal

import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.CompositeASTNode
import org.intellij.markdown.ast.getTextInNode
import org.intellij.markdown.ast.visitors.Visitor
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

private val CodeFenceContentElementTypes = arrayOf(
  MarkdownTokenTypes.CODE_FENCE_CONTENT,
  MarkdownTokenTypes.EOL
)

/**
 * Splits markdown into alternating text and code chunks in document order; consecutive non-fence
 * leaves are merged into one MarkdownText.
 */
internal fun buildIntermediateChunks(content: String): List<IntermediateChunk> {
  val parser = MarkdownParser(CommonMarkFlavourDescriptor())
  val ast = parser.buildMarkdownTreeFromString(content)
  val items = mutableListOf<IntermediateChunk>()

  val visitor = object : Visitor {
    override fun visitNode(node: ASTNode) {
      when {
        node.type == MarkdownElementTypes.CODE_FENCE -> {
          val language = node.children
            .firstOrNull { child -> child.type == MarkdownTokenTypes.FENCE_LANG }
            ?.getTextInNode(content)

          val codeContent = collectCodeFenceContent(node)
          // Null when the fence has no content tokens after trimming, which drops the fence
          // entirely.
          val identity = codeContent.firstOrNull()?.startOffset
          val snippetText = codeContent.joinToString(separator = "") { child -> child.getTextInNode(content) }
          // Blank or empty fences produce no chunk, and their text is not added to the surrounding
          // markdown either.
          if (snippetText.isNotBlank() && identity != null) {
            items += IntermediateChunk.CodeSnippet(
              content = snippetText,
              language = language?.toString(),
              identity = identity,
            )
          }
        }

        // Only composite nodes are descended into; fences are handled whole above, so their inner
        // tokens never reach the text branch.
        node is CompositeASTNode -> node.children.forEach(::visitNode)

        else -> {
          val text = node.getTextInNode(content)
          val lastText = items.lastTextItem()
          // Appends to the previous MarkdownText if there is one, otherwise starts a new one, so
          // text after a snippet begins a fresh chunk.
          items += lastText.copy(content = lastText.content + text)
        }
      }
    }
  }

  visitor.visitNode(ast)

  return items
}

// note: handles code fence cases where:
// A, code reminder is empty (i.e. contains no characters).
// B. code reminder ends in trailing newline (i.e. has trailing EOL -> \n token).
// C. we may have trailing EOL preceded by prefix EOL (i.e. \n\n)
// before cleanup codeMarkdown for B -> "type Greeter struct {\n\tname string\n}\n"
// after cleanup codeMarkdown for B -> "type Greeter struct {\n\tname string\n}"
// after cleanup codeMarkdown for C -> ""
private fun collectCodeFenceContent(node: ASTNode): List<ASTNode> {
  val candidates = node.children.filter { child -> child.type in CodeFenceContentElementTypes }
  // Leading and trailing EOLs are trimmed so a fence like "\n\n" yields no tokens.
  return candidates
    .dropWhile { it.type == MarkdownTokenTypes.EOL }
    .dropLastWhile { it.type == MarkdownTokenTypes.EOL }
}

private fun MutableList<IntermediateChunk>.lastTextItem(): IntermediateChunk.MarkdownText {
  // The last item is removed and returned for re-adding, so callers must append the copy or it is
  // lost.
  val lastText = lastOrNull() as? IntermediateChunk.MarkdownText
  if (lastText != null) {
    removeAt(index = (size - 1).coerceAtLeast(0))
  }
  return lastText ?: IntermediateChunk.MarkdownText("")
}

/** [buildIntermediateChunks] of this text. */
@JvmName("buildIntermediateChunksOf")
internal fun String.buildIntermediateChunks(): List<IntermediateChunk> = buildIntermediateChunks(this)
