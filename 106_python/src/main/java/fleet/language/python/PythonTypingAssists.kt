/*
 * Adds Python-specific editor typing assists, chiefly the work done before Enter is applied.
 * preprocessPythonEnter finds the nearest non-whitespace nodes on either side of the caret.
 * Between a matching bracket pair, it moves the closing bracket onto a new, indented line. When
 * the caret splits one statement outside brackets, imports and decorators, it inserts a backslash
 * line continuation. The helpers below give it bracket sets, string detection, and common-ancestor
 * lookup, and needInsertSelf separately tests whether a `def` belongs directly to a class.
 */
package fleet.language.python

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.editor.moveCarets
import andel.operation.Operation

import fleet.ast.CommentNodeAspect
import fleet.ast.NodeAspectProvider
import fleet.ast.WhitespaceNodeAspect
import fleet.ast.getActualAST
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.length
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.lang.syntax.sequenceRight
import fleet.com.jetbrains.python.PyElementTypes.CLASS_DECLARATION
import fleet.com.jetbrains.python.PyElementTypes.DECORATOR_CALL
import fleet.com.jetbrains.python.PyElementTypes.FUNCTION_DECLARATION
import fleet.com.jetbrains.python.PyElementTypes.IMPORT_STATEMENT
import fleet.com.jetbrains.python.PyElementTypes.MATCH_STATEMENT
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.com.jetbrains.python.PyTokenTypes.DEF_KEYWORD
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.assists
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.aspects.leafLeftSkipWhitespaces
import fleet.frontend.lang.aspects.nodeAspectProvider
import fleet.frontend.lang.indent.indenter

internal val pythonTypingAssists: TypingAssistsBuilder = assists(PythonTypingAssistsPythonTypingAssistsClosure)

/**
 * Opening bracket tokens; a match here sets isAfterL in preprocessPythonEnter.
 */
private val lSet = TokenSet.create(
  PyTokenTypes.LPAR,
  PyTokenTypes.LBRACE,
  PyTokenTypes.LBRACKET
)
/**
 * Closing bracket tokens; a match here sets isBeforeR.
 */
private val rSet = TokenSet.create(
  PyTokenTypes.RPAR,
  PyTokenTypes.RBRACE,
  PyTokenTypes.RBRACKET
)

/**
 * Maps each opening token to its closing token, so a mismatched pair such as `(` then `]` is
 * skipped.
 */
private val bracesBracketsParensMapping = mapOf(
  PyTokenTypes.LPAR to PyTokenTypes.RPAR,
  PyTokenTypes.LBRACE to PyTokenTypes.RBRACE,
  PyTokenTypes.LBRACKET to PyTokenTypes.RBRACKET
)

/**
 * True only when the leaf left of this node, skipping whitespace, is `def`, its parent is a
 * function declaration, and the nearest enclosing class or function declaration is a class. A
 * function nested inside another function therefore gives false, even when that outer function
 * sits in a class.
 */
internal fun SyntaxNode.needInsertSelf(nodeAspectProvider: NodeAspectProvider): Boolean {
  val scopes = TokenSet.create(CLASS_DECLARATION, FUNCTION_DECLARATION)
  val defKeyword = leafLeftSkipWhitespaces(nodeAspectProvider.getAspectMap(WhitespaceNodeAspect.Id))
              .takeIf { it?.type == DEF_KEYWORD } ?: return false
  val functionDeclaration = defKeyword.parent()
  if (functionDeclaration?.type != FUNCTION_DECLARATION) return false

  val firstMeaningfulParent = functionDeclaration
    ?.findParent { scopes.contains(it.type as IElementType) }

  return firstMeaningfulParent?.type == CLASS_DECLARATION
}

private fun TransientEditor.getNodeWhitespaceMap() = document.nodeAspectProvider.getAspectMap(WhitespaceNodeAspect.Id)
private fun TransientEditor.getNodeCommentMap() = document.nodeAspectProvider.getAspectMap(CommentNodeAspect)
private fun TransientEditor.getNodeIndentMap() = document.nodeAspectProvider.getAspectMap(NodeIndentAspect.Id)

internal suspend fun TransientEditor.preprocessPythonEnter() {
  val ast = getActualAST()!!
  val offset = currentCaret.offset

  if (0L <= offset && offset <= document.text.charCount) {
    val root = ast.root()

    val element = root.leafByOffset(offset)

    // Nearest non-empty, non-whitespace node at or left of the caret leaf; whitespace is
    // recognised by the node type itself or by the aspect map.
    val elementBefore = element?.sequenceLeft(includesSelf = true)?.firstOrNull {
      it.length > 0 && (it.type as? WhitespaceNodeAspect ?: getNodeWhitespaceMap()[it.type]) == null
    }
    val elementAfter = element?.sequenceRight()?.firstOrNull {
      it.length > 0 && (it.type as? WhitespaceNodeAspect ?: getNodeWhitespaceMap()[it.type]) == null
    }
    val isAfterL = elementBefore?.let { lSet.contains(it.type as IElementType) } ?: false
    // With nothing after the caret, this counts as before a closing bracket, so `foo(` at the
    // document end still gets the split.
    val isBeforeR = elementAfter?.let { rSet.contains(it.type as IElementType) } ?: true

    if (handledAsInTripleQuotedString(elementAfter)) return

    val closing = bracesBracketsParensMapping[elementBefore?.type]
    // Split only for `(|)`-style pairs, or for an opening bracket followed by nothing.
    val skip = !isAfterL || !isBeforeR || (closing != elementAfter?.type && elementAfter != null)

    if (!skip) {
      val elementAfterOffset = elementAfter?.startOffset ?: document.text.charCount
      // Whitespace between the caret and the next node is replaced by one newline, and the caret
      // offset stays put. For example, `f(|  )` becomes `f(|` followed by `)` on the next line.
      val trailWs = document.text.view().string(from = offset.toInt(), to = elementAfterOffset.toInt())
      document.edit(Operation.replaceAt(offset, trailWs, "\n", document.text.charCount))

      // indent the freshly inserted line
      document.indenter
        ?.indent(offset + 1, getActualAST()!!.root(), document.text, document.fileAddress, document.typingSettings, IndentingMode.ADJUST_ON_ENTER)
        ?.indent
        ?.let { indentText ->
          document.edit(Operation.insertAt(offset + 1, indentText, document.text.charCount))
        }
    }

    // A syntax error just before the caret stops all further handling.
    val prevLeaf = element?.leafLeftSkipWhitespaces(getNodeWhitespaceMap())
    if (prevLeaf?.errorMessage != null) return
    if (elementBefore != null && elementAfter != null) {
      val comment = (elementAfter.type as? CommentNodeAspect) ?: getNodeCommentMap()[elementAfter.type]
      if (comment == null) {
        val statementBefore = elementBefore.findContainingStatement()
        val statementAfter = elementAfter.findContainingStatement()
        // A backslash is added only when the caret splits a single statement of the tree (none on
        // either side is no statement), never a match statement.
        if (statementBefore == null || statementBefore != statementAfter || statementBefore.type == MATCH_STATEMENT) return

        // Tests whether the enclosing brackets already permit a line break. Some common ancestor
        // owning brackets must have elementBefore at its left bracket or inside, and elementAfter
        // at its right bracket or inside.
        val insideBrackets = commonAncestors(elementBefore, elementAfter).any {
          val indentAspect = (it.type as? NodeIndentAspect) ?: getNodeIndentMap()[it.type]

          indentAspect is PythonBracketsOwner &&
            (indentAspect.isLeftBracket(it, elementBefore) || indentAspect.isInsideBrackets(it, elementBefore)) &&
            (indentAspect.isRightBracket(it, elementAfter) || indentAspect.isInsideBrackets(it, elementAfter))
        }

        val insideImportStatement =
          element?.ancestors(includesSelf = false)?.firstOrNull { it.type == IMPORT_STATEMENT } != null

        val afterDecorator = elementBefore.ancestors().any { it.type == DECORATOR_CALL }

        // split the statement with an explicit line continuation
        if (!insideBrackets && !afterDecorator && !insideImportStatement) {
          document.edit(Operation.insertAt(offset, "\\", document.text.charCount))
          // The caret moves one step so that it sits after the inserted backslash.
          currentCaret.move(CaretPosition(offset = currentCaret.offset + 1)).also { newCaret ->
            moveCarets(listOf(newCaret))
          }
        }
      }
    }
  }
}

/**
 * Only inspects the node and has no side effects. True for a triple-quoted string token, or for an
 * f-string token whose enclosing node starts with an FSTRING_START of length exactly 4. When true,
 * preprocessPythonEnter makes no edits.
 */
private fun handledAsInTripleQuotedString(elementAfter: SyntaxNode?): Boolean {
  return (elementAfter?.type == PyTokenTypes.TRIPLE_QUOTED_STRING) || ((elementAfter?.type as? IElementType) in PyTokenTypes.FSTRING_TOKENS && elementAfter?.findParent(PythonTypingAssistsHandledAsInTripleQuotedStringFStringNodeClosure)?.firstChild()?.takeIf { it.type == PyTokenTypes.FSTRING_START }?.text?.length == 4)
}

/**
 * Gives the proper ancestors shared by both nodes, nearest first. They are compared from the root
 * downward until they differ. For example, ancestors [p, q, root] and [r, q, root] give [q, root].
 * Nodes with different roots give an empty list.
 */
private fun commonAncestors(first: SyntaxNode, second: SyntaxNode): List<SyntaxNode> {
  val firstAncestors = first.ancestors(includesSelf = false).toList()
  val secondAncestors = second.ancestors(includesSelf = false).toList()
  return firstAncestors.reversed().zip(secondAncestors.reversed())
    .takeWhile { it.first == it.second }
    .map { it.first }.reversed()
}
