/*
 * Adapts the shared Enter-in-string handling to Java string literals: it decides when the split
 * string needs parentheses, and it adjusts the split offset with a lexer built for the literal.
 */
package fleet.language.java

import andel.editor.MutableEditor
import andel.text.charSequence
import fleet.com.intellij.lexer.StringLiteralLexer
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.enterHandler.StringLiteralEnterHandler
import fleet.lang.intellij.common.adjustStringSplitOffset

class JavaEnterInStringLiteralHandler : StringLiteralEnterHandler(JavaTokenType.STRING_LITERAL) {
  override fun needsParens(stringLiteral: SyntaxNode): Boolean {
    val parent = stringLiteral.parent()
    // Only a string token whose parent is a literal expression can need parentheses.
    if (parent == null || parent.type != JavaElementType.LITERAL_EXPRESSION) return false
    // Parentheses are needed when that literal expression sits inside another literal expression
    // or inside a reference expression.
    return (parent.parent()?.type == JavaElementType.LITERAL_EXPRESSION
            || stringLiteral.parent()?.parent()?.type == JavaElementType.REFERENCE_EXPRESSION)
  }

  override fun adjustSplitOffset(editor: MutableEditor, stringLiteral: SyntaxNode, offset: Long): Long {
    // The first character of the token is its opening quote, so the token text must not be empty;
    // the helper gets the whole document text plus the literal's bounds.
    val quoteChar = stringLiteral.text[0]
    val type = stringLiteral.type as IElementType
    val lexer = StringLiteralLexer(quoteChar, type)

    return adjustStringSplitOffset(lexer, editor.document.text.view().charSequence(), stringLiteral.startOffset, stringLiteral.endOffset, offset)
  }
}
