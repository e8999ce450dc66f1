/*
 * After a brace pair is matched on typing "{", this repairs the statement holding the closing
 * brace. It scans past the whitespace and "}" tokens that follow that expression statement. If the
 * first other node is an error, it inserts a closing brace and re-indents the affected line.
 */
package fleet.language.javascript.typingHandlers

import andel.editor.TransientEditor
import andel.operation.Operation

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.next
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.language.javascript.indentLine
import fleet.language.javascript.parentOfType

class JSBracesHandler : BraceHandlerAdapter(JSTokenTypes.LBRACE, JSTokenTypes.RBRACE) {
  override suspend fun TransientEditor.preprocessAdvancedMatch(left: SyntaxNode, right: SyntaxNode) {
    if (left.type == JSTokenTypes.LBRACE) {
      right.parentOfType(JSElementTypes.EXPRESSION_STATEMENT)?.let { stmt ->
        stmt.nextSibling()?.let {
          var cur: SyntaxNode? = it
          var rbrace: SyntaxNode? = null
          // Remembers the first "}" met, so a later insert can anchor on it.
          while (cur?.type == JSTokenTypes.WHITE_SPACE || cur?.type == JSTokenTypes.RBRACE) {
            if (rbrace == null && (cur?.type == JSTokenTypes.RBRACE)) {
              rbrace = cur
            }
            cur = cur?.next()
          }
          cur?.takeIf { it.errorMessage != null }?.let { error ->

            val anchor = rbrace ?: error

            // When a "}" was found, "}\n" goes before it. Otherwise "\n}" goes before the error
            // node, which puts the new brace on its own line.
            document.edit(Operation.insertAt(anchor.startOffset, when (rbrace) {
              null -> "\n}"
              else -> "}\n"
            }, document.text.charCount))
            // Without a found "}", the reindent offset skips the inserted newline, so the new
            // brace's line is adjusted.
            reindent(anchor.startOffset + if (rbrace == null) 1 else 0)
          }
        }
      }
    }
  }

  /** Gives the line holding [offset] the indent its language wants there. */
  private suspend fun TransientEditor.reindent(offset: Long) {
    indentLine(offset, IndentingMode.ADJUST_EXISTING_LINE)
  }
}
