/*
 * Deletes a whole `<#...#>` placeholder when forward delete or backspace would remove one of its
 * characters. Both directions go through doHandle with a range of accepted caret offsets and a
 * mapping from caret to the affected character. On a match it deletes the placeholder and returns
 * true; otherwise it returns false.
 */
package fleet.mercury.frontend

import andel.editor.Caret
import andel.editor.TransientEditor
import fleet.ast.getActualAST
import fleet.ast.getTextRange
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.swift.SwiftParserTypes

/**
 * Removes the whole template placeholder like `<# test #>` when a backspace or delete would remove
 * one of its characters.
 */
internal object SwiftTemplatePlaceholderBackspaceHandler : SwiftBackspaceHandler(priority = 50.0) {
  override suspend fun TransientEditor.doHandleForward(caret: Caret): Boolean {
    // The examined character is the one at the caret. Accepted carets run from 0 to charCount - 2.
    return doHandle(caret, { 0 until it.document.text.charCount - 1 }, { it })
  }

  override suspend fun TransientEditor.doHandleBackward(caret: Caret): Boolean {
    // A caret at 0 has nothing behind it, so offsets start at 1. The examined character is at
    // caret - 1.
    return doHandle(caret, { 1 until it.document.text.charCount }, { it - 1 })
  }

  private suspend fun TransientEditor.doHandle(
    caret: Caret,
    allowedChars: (TransientEditor) -> LongRange,
    idOffset: (Long) -> Long
  ): Boolean {
    val ast = getActualAST() ?: return false
    val rootNode = ast.root() ?: return false
    val currentOffset = caret.offset
    val allowed = allowedChars(this)

    if (currentOffset !in allowed) {
      return false
    }

    val idLeaf = rootNode.leafByOffset(idOffset(currentOffset)) ?: return false

    if (!(idLeaf.type == SwiftParserTypes.IDENTIFIER && idLeaf.text.startsWith("<#") && idLeaf.text.endsWith("#>"))) {
      return false
    }

    // The entire leaf range is removed, not a single character.
    removeRange(idLeaf.getTextRange())
    return true
  }
}
