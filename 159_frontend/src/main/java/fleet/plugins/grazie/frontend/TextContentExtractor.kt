/*
 * Defines how a language turns a syntax node into text content, with a helper that widens a node
 * to the run of neighbouring siblings that pass a predicate. The helper scans backward for the
 * start offset and forward for the end offset, crossing only whitespace.
 */
package fleet.plugins.grazie.frontend

import andel.text.TextRange

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface TextContentExtractor {
  suspend fun collectTextContent(element: SyntaxNode): TextContent?

  companion object {
    fun findCloseSimilarSiblings(element: SyntaxNode,
                                 isWhitespace: (SyntaxNode) -> Boolean,
                                 checkSibling: (SyntaxNode) -> Boolean): TextRange {
      // The starting node must itself pass checkSibling, or this throws IllegalArgumentException.
      require(checkSibling(element))
      fun SyntaxNode.process(next: Boolean): Long {
        var result = if (next) endOffset else startOffset
        // Newlines add up over consecutive whitespace siblings and reset at each matching sibling.
        // So "a \n b \n\n c" stops before c, and two whitespace nodes holding one newline each
        // also stop the scan.
        var newLinesBetweenSiblingsCount = 0
        var sibling = this
        while (true) {
          sibling = (if (next) sibling.nextSibling() else sibling.prevSibling()) ?: break
          if (checkSibling(sibling)) {
            newLinesBetweenSiblingsCount = 0
            result = if (next) sibling.endOffset else sibling.startOffset
          } else if (isWhitespace(sibling)) {
            newLinesBetweenSiblingsCount += sibling.text.count { it == '\n' }
            if (newLinesBetweenSiblingsCount > 1) {
              // Do not include siblings that are separated by more than one new line.
              break
            }
          } else {
            break
          }
        }
        return result
      }
      // If no sibling matches, the range is just the element's own span.
      return TextRange(element.process(false), element.process(true))
    }
  }
}
