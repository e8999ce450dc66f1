package fleet.language.java

import andel.indentStringOfLine
import andel.text.Text
import andel.text.getLine
import andel.text.textLineAtOffset
import fleet.api.FileAddress
import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.codeInsight.editorActions.JavaLineIndentProvider
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.aspects.prevSiblingSkipWhitespaces
import fleet.frontend.lang.indent.makeIndent
import fleet.lang.intellij.frontend.IntellijIndenter
import fleet.lang.intellij.frontend.toIndentOptions

object JavaIndenter : IntellijIndenter() {
  override fun indent(offset: Long,
                      root: SyntaxNode,
                      text: Text,
                      path: FileAddress?,
                      settings: TypingSettings,
                      mode: IndentingMode): Indent? {
    val editorConfig = settings.editorConfigs
    // When the previous line's indent is to be kept, chain handling is skipped and the base
    // indenter decides alone.
    return if (insertPrevLineIndent(offset, root, text, settings)) {
      super.indent(offset, root, text, path, settings, mode)
    }
    else {
      // will treat Expression statement like
      // someFunction(121)
      //    .
      // as field reference expression which is not technically correct but
      // let's provide ability to retain position

      tryHandleAsMethodCallChain(offset, root, text, path, editorConfig)
      ?: tryHandleAsIncompleteChainMethodCall(offset, root, text, path, editorConfig)
      ?: super.indent(offset, root, text, path, settings, mode)
    }
  }

  /**
   * if expression statement node has 2 children expression & then
   * error element __the error element is the thing we are typing now_
   *
   * like
   * someFunction(121)
   *    .<caret>
   *
   * => indent should be prev statement + 2 indents
   */
  private fun tryHandleAsIncompleteChainMethodCall(offset: Long,
                                                   root: SyntaxNode,
                                                   text: Text,
                                                   path: FileAddress?,
                                                   editorConfig: EditorConfigs): Indent? {
    val leaf = leafByOffset(root, offset)
    // Only fires when the caret sits in whitespace whose previous sibling is an expression
    // statement ending in an error element, the partly typed chain segment.
    if (leaf != null && leaf.type == JavaTokenType.WHITE_SPACE) {
      val prevExpressionStatement = leaf.prevSibling()?.takeIf { it.type == JavaElementType.EXPRESSION_STATEMENT }
      val expressionsLastChild = prevExpressionStatement?.lastChild()
      if (prevExpressionStatement != null && expressionsLastChild?.type == JavaTokenType.ERROR_ELEMENT) {
        // Indent is taken from the line where the statement starts, not the caret line, so a
        // multi-line call still aligns to its first line.
        val lineNumberOfParent = text.view().textLineAtOffset(prevExpressionStatement.startOffset.toInt()).lineNumber
        val indentOfParent = indentStringOfLine(text.view(), getLine(lineNumberOfParent))

        // prev statement indent + 2 indents
        val extraIndent = makeIndent(editorConfig, path).repeat(2)
        return Indent(indentOfParent + extraIndent)
      }
    }
    return null
  }

  /**
   * someCompleteMethodCall(
   *   "fsdf"
   * ).<caret>
   *
   * is 1 indent
   * but typing
   *
   * someCompleteMethodCall(
   *   "fsdf"
   * )
   * .<caret>
   * will lead to
   * case for field reference expression <caret>
   * which's indent is 0
   * so we need to handle it here to retain indent that we would have without enter
   *
   */
  private fun tryHandleAsMethodCallChain(offset: Long,
                                         root: SyntaxNode,
                                         text: Text,
                                         path: FileAddress?,
                                         editorConfig: EditorConfigs): Indent? {
    // <- expression statement
    //    <- method call expression
    //       <- reference expression
    //           <- dot <- caret

    val leaf = leafByOffset(root, offset)
    // Needed so the previous-sibling lookup can step over whitespace nodes between the closing
    // parenthesis and the dot.
    val whitespaceMap = getAspectMap(WhitespaceNodeAspect.Id, WhitespaceNodeAspect::class)
    if (leaf != null) {
      val leafIsDot = leaf.type == JavaTokenType.DOT
      val prevSibling = leaf.prevSiblingSkipWhitespaces(whitespaceMap)
      val prevIsMethodCall = prevSibling?.type == JavaElementType.METHOD_CALL_EXPRESSION
      val parent = leaf.parent()
      val parentIsReferenceExpression = parent?.type == JavaElementType.REFERENCE_EXPRESSION
      // All three must hold: the caret is on a dot, directly after a method call, inside a
      // reference expression; otherwise the base indenter applies.
      if (leafIsDot && prevIsMethodCall && parentIsReferenceExpression) {
        // Walks up from the dot to the nearest enclosing expression statement; a dot used outside
        // a statement finds none and falls through.
        val expressionStatement = generateSequence(leaf) { it.parent() }.firstOrNull { it.type == JavaElementType.EXPRESSION_STATEMENT }
        if (expressionStatement != null) {
          val lineNumberOfParent = text.view().textLineAtOffset(expressionStatement.startOffset.toInt()).lineNumber
          val indentOfParent = indentStringOfLine(text.view(), getLine(lineNumberOfParent))

          // prev statement indent + 2 indents
          val extraIndent = makeIndent(editorConfig, path).repeat(2)
          return Indent(indentOfParent + extraIndent)
        }
        // Returning null here rather than guessing lets the incomplete-chain case and then the
        // base indenter try.
        return null
      }
    }
    return null
  }

  /**
   * Indent options are resolved for the "java" language key, so Java-specific editor config
   * entries override the generic ones.
   */
  override fun createIndenter(text: CharSequence, tokens: ITokenSequence, path: FileAddress?, editorConfig: EditorConfigs): JavaLikeLangLineIndentProvider {
    return JavaLineIndentProvider(text, tokens, toIndentOptions(editorConfig, path, "java"))
  }
}
