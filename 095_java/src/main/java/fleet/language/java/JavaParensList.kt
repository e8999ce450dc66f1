/*
 * Handles parenthesised Java lists, delimited by parens and separated by commas. Comments,
 * whitespace, error elements and empty expressions do not count as list elements. For indenting,
 * the inherited list indent is used once a real element begins before the line; otherwise a
 * continuation indent is used.
 */
package fleet.language.java

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.ListBlock

internal class JavaParensList(elementType: IElementType) :
  ListBlock(elementType.toString(), JavaTokenType.LPARENTH, JavaTokenType.RPARENTH, false, JavaTokenType.COMMA, { true }, ::isProperChild) {
  private companion object {
    private val UNINFORMATIVE_TOKENS = setOf(
      JavaTokenType.C_STYLE_COMMENT,
      JavaTokenType.END_OF_LINE_COMMENT,
      JavaTokenType.WHITE_SPACE,
      JavaTokenType.ERROR_ELEMENT,
      JavaElementType.EMPTY_EXPRESSION
    )

    fun isProperChild(walker: SyntaxNode): Boolean {
      return walker.type !in UNINFORMATIVE_TOKENS
    }
  }

  override fun indentForChild(
    parent: SyntaxNode,
    child: SyntaxNode?,
    lineStart: Long,
    text: Text,
    path: FileAddress?,
    editorConfig: EditorConfigs
  ): Indent {
    // Finds the first real element, skipping the opening delimiter and any uninformative token.
    val firstChild = parent.children().firstOrNull {
      it.type != lBrace && isProperChild(it)
    }
    // For example, in foo(a,⏎b) the element a starts before b's line, so the inherited rule
    // applies. In foo(⏎a) nothing starts earlier, so the line gets the continuation indent.
    return if (firstChild?.startOffset?.let {
        it < lineStart
      } == true) {
      super.indentForChild(parent, child, lineStart, text, path, editorConfig)
    } else {
      // The width is the continuation indent size from the editor config for this file path.
      val width = editorConfig.continuationIndentSize(path)
      Indent.createIndentRelativeLineStart(editorConfig, path, parent, text, width)
    }
  }
}
