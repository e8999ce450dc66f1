/*
 * Before any typed character is inserted, this clears the run of `<#...#>` placeholders around the
 * caret. It walks leaves left and right from the anchor to the nearest non-placeholder leaves and
 * takes the text between them. That text is deleted only if a placeholder lies inside it. The
 * method returns false on every path.
 */
package fleet.mercury.frontend

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.operation.Operation
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.lang.syntax.sequenceRight
import fleet.com.jetbrains.swift.SwiftParserTypes

internal object SwiftTemplateTypingHandler : SwiftTypingHandler(SwiftTypingHandlerPriority.Template) {
  override fun isApplicableForSwiftLanguage(editor: MutableEditor, typedChar: Char): Boolean = true

  override suspend fun TransientEditor.handleBeforeOriginal(
    caret: Caret,
    typedChar: Char,
    ast: AST<*>
  ): Boolean {
    val currentOffset = caret.offset
    val rootNode = ast.root()

    // The leaf at the caret is preferred. If there is none, the leaf just before the caret is
    // used.
    val anchorNode = rootNode.leafByOffset(currentOffset) ?: rootNode.leafByOffset(currentOffset - 1) ?: return false

    val startNode = anchorNode.sequenceLeft(true).firstNotTemplateOrNull()
    val endNode = anchorNode.sequenceRight(false).firstNotTemplateOrNull()

    // For `f(<#a#>)` with the caret on the placeholder, the bounding leaves are `(` and `)`. The
    // range is then exactly `<#a#>`.
    val (startOffset, endOffset) = if (startNode != null && endNode != null) {
      startNode.endOffset to endNode.startOffset
    }
    else if (startNode != null) {
      // Nothing but templates to the right: the range ends at the end of the last leaf or the caret, whichever is later
      startNode.endOffset to maxOf(anchorNode.sequenceRight(true).last().endOffset, caret.offset)
    }
    else if (endNode != null) {
      // With nothing but placeholders to the left, the range starts at the anchor's start or the
      // caret, whichever is earlier.
      minOf(anchorNode.startOffset, caret.offset) to endNode.startOffset
    }
    else {
      return false
    }

    // Without this check, plain whitespace between two ordinary leaves would be deleted.
    if (!isSwiftTemplateInRange(rootNode, startOffset, endOffset)) {
      return false
    }

    val operation = Operation.deleteAt(
      startOffset, document.text.view().string(startOffset.toInt(), endOffset.toInt()),
      document.text.charCount
    )
    document.edit(operation)
    return false
  }

  /**
   * This scans leaves from the one at startOffset while they start at or before endOffset. It
   * reports whether any of them is a placeholder identifier.
   */
  private fun isSwiftTemplateInRange(root: SyntaxNode, startOffset: Long, endOffset: Long): Boolean {
    return root.leafByOffset(startOffset)
      ?.sequenceRight(false)
      ?.takeWhile { it.startOffset <= endOffset }
      ?.any { it.type == SwiftParserTypes.IDENTIFIER && it.text.startsWith("<#") && it.text.endsWith("#>") } == true
  }

  /**
   * A leaf counts as a placeholder only if it is an IDENTIFIER whose text starts with `<#` and
   * ends with `#>`. The range check above uses the same test.
   */
  private fun Sequence<SyntaxNode>.firstNotTemplateOrNull(): SyntaxNode? = firstOrNull {
    !(it.type == SwiftParserTypes.IDENTIFIER && it.text.startsWith("<#") && it.text.endsWith("#>"))
  }
}
