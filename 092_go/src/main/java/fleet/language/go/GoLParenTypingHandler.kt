/*
 * Rewrites a one-line Go spec into a parenthesized block when '(' is typed after a keyword listed
 * in PAREN_BLOCK_KEYWORDS. handle first checks that the keyword is on the caret's line with only
 * whitespace before it. It then looks for the spec that starts at the first token after the caret.
 * If a ')' already follows that spec, only a plain '(' is inserted. Otherwise the gap up to the
 * spec becomes '(', a newline and one indent level, and a closing ')' goes on its own line after
 * the spec, with both edits built against the unedited text and applied as one combined operation.
 */
package fleet.language.go

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.operation.Operation
import andel.operation.plus
import andel.text.Text
import andel.text.charSequence
import andel.text.textLineAtOffset

import com.jetbrains.rhizomedb.DbContext

import fleet.ast.AST
import fleet.ast.NodeAspectMap
import fleet.ast.WhitespaceNodeAspect
import fleet.com.goide.GoParserDefinition
import fleet.com.goide.GoTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.sequenceRight
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.indentStyle
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.aspects.leafLeftSkipWhitespaces

class GoLParenTypingHandler : GoTypingHandler(70.0) {
  override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean {
    // Any other character is declined before the base class check runs.
    if (typedChar != '(') {
      return false
    }
    return super.isApplicableFor(editor, typedChar)
  }

  override fun handle(
    caret: Caret,
    typedChar: Char,
    editor: MutableEditor,
    ast: AST<*>?,
  ): Boolean {
    val offset = caret.offset
    val charSequence = editor.document.text
    val root = ast?.root()
    // Without a parsed tree or a bound database context the handler returns false and edits
    // nothing.
    if (root == null || !DbContext.isBound()) {
      return false
    }

    val wsAspectMap = getAspectMap(WhitespaceNodeAspect.Id, WhitespaceNodeAspect::class)
    val leaf = root.leafByOffset(offset) ?: return false
    // Null when the token left of the caret, past whitespace, is not a listed keyword or a line
    // break separates it from the caret.
    val keyword = findKeyword(charSequence, wsAspectMap, offset, leaf)
                  ?: return false

    // Declines when code precedes the keyword on its line, because the new block's lines reuse
    // that prefix as their indentation.
    val indent = getIndent(charSequence, keyword) ?: return false
    val spec = findSpec(leaf) ?: return false

    // A ')' already following the spec means the block is closed, so only '(' is inserted and the
    // caret steps past it.
    if (!isMissingRParen(spec)) {
      editor.document.edit(Operation.insertAt(offset, "(", charSequence.charCount))
      editor.multiCaret.moveCarets(listOf(caret.move(CaretPosition(caret.offset + 1))))
      return true
    }
    val lastElementToInclude = getLastElementToInclude(spec) ?: return false
    val normalIndent = getNormalIndent(editor)


    val toInsert = "(\n" +
                   indent + normalIndent

    // Example: for `import "fmt"` with the caret at 6, no indent and tab indentation, the space at
    // 6..7 becomes "(\n\t" and "\n)" goes after the literal, which yields three lines: import (, a
    // tab-indented "fmt", then ).
    val replaceOp = Operation.replaceAt(offset,
                                        charSequence.view().string(offset.toInt(), spec.startOffset.toInt()),
                                        toInsert,
                                        charSequence.charCount)
    // Both operations take the original charCount, so their offsets refer to the unedited text and
    // are combined before applying.
    val insertParen = Operation.insertAt(lastElementToInclude.endOffset, "\n" +
                                                                         indent + ")",
                                         charSequence.charCount)


    editor.document.edit(replaceOp + insertParen)
    // The caret lands at the spec on its new indented line, which is 6 + 3 = 9 in the example
    // above.
    editor.multiCaret.moveCarets(listOf(caret.move(CaretPosition((caret.offset + toInsert.length)))))
    return true
  }


  private fun findKeyword(
    text: Text,
    wsAspectMap: NodeAspectMap<WhitespaceNodeAspect>,
    offset: Long,
    at: SyntaxNode,
  ): SyntaxNode? {
    val keyword = leafLeftSkipWhitespaces(at, wsAspectMap) ?: return null
    return keyword.takeIf {
      (keyword.type as? IElementType) in PAREN_BLOCK_KEYWORDS &&
      !text.view().charSequence().subSequence(keyword.endOffset.toInt(), offset.toInt()).contains('\n')
    }
  }

  private fun findSpec(at: SyntaxNode): SyntaxNode? {
    // The search stops at line ends, so the spec's first token must be on the caret's line.
    val next: SyntaxNode? = skipWhitespacesAndCommentsForward(at, includeLineBreaks = false)
    if ((next?.type as? IElementType) !in nextTypes) {
      return null
    }

    // The enclosing spec must start exactly at that token, so a token inside a spec does not
    // qualify.
    return next
             ?.let { it -> findParent(it, specTypes) }
             ?.takeIf { it ->
               it.startOffset == next?.startOffset
             }
  }

  private fun getIndent(text: Text, at: SyntaxNode): String? {
    val line = text.view().textLineAtOffset(at.startOffset.toInt())
    val indent = text.view().string(line.fromChar.toInt(), at.startOffset.toInt())
    // Null when anything other than whitespace precedes the node on its line.
    return indent.takeIf { it.isBlank() }
  }

  private fun isMissingRParen(spec: SyntaxNode): Boolean {
    // Unlike findSpec, this search crosses line breaks, so a ')' on a later line counts as
    // closing. A null result counts as missing.
    val lastNode = skipWhitespacesAndCommentsForward(spec, includeLineBreaks = true)
    return lastNode?.type != GoTypes.RPAREN
  }

  /**
   * Walks right to find where ')' goes. Whitespace and single-line comments extend the result and
   * the walk continues. A comment spanning lines is included but ends the walk. A newline or
   * synthetic semicolon ends it without being included. Any other node returns null.
   */
  private fun getLastElementToInclude(spec: SyntaxNode): SyntaxNode? {
    var result = spec
    for (node in spec.sequenceRight(includeStart = true)) {
      when (node.type as? IElementType) {
        in GoParserDefinition.Lazy.COMMENTS -> {
          result = node
          if (!node.text.contains('\n')) {
            continue
          }
        }
        GoParserDefinition.Lazy.WS -> {
          result = node
          continue
        }
        GoParserDefinition.Lazy.NLS, GoTypes.SEMICOLON_SYNTHETIC -> {}
        else -> return null
      }
      break
    }

    return result
  }

  private fun getNormalIndent(editor: MutableEditor): String {
    val editorConfig = editor.document.editorConfig
    val fileAddress = editor.document.fileAddress
    // Only "space" gives spaces, for example four with indentSize 4. Any other style yields one
    // tab.
    return if (editorConfig.indentStyle(fileAddress) == "space") {
      val indentSize = editorConfig.indentSize(fileAddress)
      " ".repeat(indentSize)
    }
    else {
      "\t"
    }
  }

  companion object {
    /**
     * The declaration kinds whose spec can be wrapped.
     */
    private val specTypes = TokenSet.create(
      GoTypes.IMPORT_SPEC,
      GoTypes.TYPE_SPEC,
      GoTypes.CONST_SPEC,
      GoTypes.VAR_SPEC
    )
    /**
     * Tokens a spec may start with, such as the path in `import "fmt"` or the dot in `import .
     * "fmt"`.
     */
    private val nextTypes = TokenSet.create(
      GoTypes.IDENTIFIER,
      GoTypes.DOT,
      *GoParserDefinition.Lazy.STRING_LITERALS.types
    )
  }
}
