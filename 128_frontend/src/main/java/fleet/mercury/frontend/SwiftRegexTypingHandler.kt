/*
 * Automatically inserts a closing '/' when a character other than '/' is typed right after a '/'
 * and the result would read as a Swift bare-slash regex. handleBeforeOriginal first checks the
 * char before the caret. It then asks makesSenseCreateRegexAt whether the caret is clear of regex,
 * string and comment tokens. Last, it asks insertedSlashWouldMakeItARegex, which validates a short
 * text snippet and uses RegexBackwardsTokenIterator to walk syntax-tree leaves leftward so
 * precedingTokensIndicateAnOperator can rule out an operator position. The slash is inserted only
 * when every check passes.
 */
package fleet.mercury.frontend

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.TextFragmentCharSequence
import andel.text.charSequence

import fleet.ast.AST
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.com.jetbrains.swift.lexer.BackwardsTokenIterator
import fleet.com.jetbrains.swift.lexer.ListBasedLexer
import fleet.com.jetbrains.swift.lexer.SwiftBareSlashRegexFromOperatorDifferentiatingSwiftLexer
import fleet.com.jetbrains.swift.lexer.precedingTokensIndicateAnOperator
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes
import fleet.com.jetbrains.swift.utils.findRangeOfBareSlashRegexOrNullIfItIsNotRegex

internal object SwiftRegexTypingHandler
  : SwiftTypingHandler(SwiftTypingHandlerPriority.Regex) {

  // Token types in which, or right after which, a typed char must not trigger the closing slash:
  // regex parts, string and interpolated-string parts, and comments.
  private val TOKEN_TYPE_NO_SENSE_TO_CREATE_REGEX = TokenSet.create(
    SwiftParserTypes.REGEX_BEGIN,
    SwiftParserTypes.BARE_SLASH_REGEX_BEGIN,
    SwiftParserTypes.REGEX_CONTENT,
    SwiftParserTypes.REGEX_END,
    SwiftParserTypes.BARE_SLASH_REGEX_END,
    SwiftParserTypes.STRING,
    SwiftParserTypes.ISTRING_BEGIN,
    SwiftParserTypes.ISTRING_CONTENT,
    SwiftParserTypes.ISTRING_END,
    SwiftParserTypes.EOL_COMMENT,
    SwiftParserTypes.EOL_COMMENT_BEGIN,
    SwiftParserTypes.BLOCK_COMMENT,
    SwiftParserTypes.SHEBANG_COMMENT
  )

  // Applies to every typed char except '/' itself, so typing the opening slash inserts nothing and
  // the pairing is decided on the next char.
  override fun isApplicableForSwiftLanguage(editor: MutableEditor, typedChar: Char): Boolean =
    typedChar != '/'

  // Inserts the closing slash when the typed char right after a '/' would start a bare-slash regex
  override suspend fun TransientEditor.handleBeforeOriginal(caret: Caret, typedChar: Char, ast: AST<*>): Boolean {
    val offset = caret.offset
    val charSequence = document.text.view().charSequence()
    // Needs a char before the caret; at offset 0 there is nothing to pair with.
    if (offset - 1 !in 0 until charSequence.length) return false

    if (charSequence[offset - 1L] != '/') return false

    val root = ast.root()
    // Cheap token checks run before the snippet is built and the tree is walked.
    if (!makesSenseCreateRegexAt(root, offset)) return false
    if (!insertedSlashWouldMakeItARegex(root, typedChar, charSequence, offset)) return false

    // Inserts only the slash at the caret offset; the typed char is not inserted here, and the
    // method still returns false as on every other path.
    document.edit(Operation.insertAt(offset, "/", document.text.charCount))
    return false
  }

  private fun insertedSlashWouldMakeItARegex(root: SyntaxNode,
                                             typedChar: Char,
                                             text: TextFragmentCharSequence,
                                             offset: Long,
  ): Boolean {
    // Builds the bare-slash candidate as it would read after typing: preceding '/', typed char,
    // closing '/', then at most one following char. For 'a' typed at offset 2 in "x/ y", the
    // snippet is "/a/ ": the char after the caret is the space.
    val snippetWithInsertedCharAndSlashHandler =  buildString {
      // The caller guarantees offset >= 1, so this is the single preceding '/'.
      append(text.subSequence((offset - 1).coerceAtLeast(0), offset))
      append(typedChar)
      append('/')
      // At the end of the text nothing follows the closing slash.
      if (offset < text.length) {
        append(text[offset])
      }
    }
    // A valid snippet alone is not enough; the tokens before the caret must also not indicate an
    // operator.
    return isValidBareSlashRegex(snippetWithInsertedCharAndSlashHandler)
           && isInExpressionContextAt(root, text, offset)
  }

  private fun isInExpressionContextAt(root: SyntaxNode,
                                      text: TextFragmentCharSequence,
                                      offset: Long): Boolean {
    // The flag is true when offset lies outside the text range, otherwise it tells whether the
    // char at the caret is whitespace; the snippet parser never reports a trailing type reference.
    return !precedingTokensIndicateAnOperator(
      RegexBackwardsTokenIterator(text, root, offset),
      if (text.range.contains(offset)) text[offset].isWhitespace() else true,
      object : SwiftBareSlashRegexFromOperatorDifferentiatingSwiftLexer.SnippetParser {
        override fun snippetEndsWithTypeReference(snippetLexerThatEndsWithQuestionMarkOrClosingAngleBracket: Lexer): Boolean =
          false
      }
    )
  }

  // Adapts the syntax tree to the backward token iterator: each step moves to the nearest
  // meaningful leaf on the left instead of re-lexing text, so the lexer hooks below do nothing.
  private class RegexBackwardsTokenIterator(private val text: TextFragmentCharSequence,
                                            private val root: SyntaxNode,
                                            offset: Long) : BackwardsTokenIterator {
    /**
     * Holds one position; prev is looked up only when hasNext or moveToNextToken first reads it,
     * skipping empty-element and error tokens.
     */
    private class LazyPrevSyntaxNodeState(val current: SyntaxNode) {
      val prev by lazy {
        sequenceLeft(current, true)
          .firstOrNull { prev ->
            (prev.type as? IElementType) !in SKIPPED_TOKENS_SET
          }
      }

      companion object {
        private val SKIPPED_TOKENS_SET = TokenSet.orSet(SwiftTokenTypes.EMPTY_ELEMENTS, TokenSet.create(TokenType.ERROR_ELEMENT))
      }
    }

    /**
     * Starts at the leaf at offset, falling back to the leaf at offset - 1 (e.g. at end of text);
     * throws if neither exists.
     */
    private var state = LazyPrevSyntaxNodeState(current = (leafByOffset(root, offset) ?: leafByOffset(root, offset - 1))!!)

    private val current: SyntaxNode
      get() = state.current

    override fun getCurrentText(): String =
      text.subSequence(current.startOffset, current.endOffset).toString()

    /**
     * Both states carry 0 as the first field; previousState points at the current leaf's end,
     * currentState at its start.
     */
    override fun previousState(): BackwardsTokenIterator.State {
      return BackwardsTokenIterator.State(0, current.endOffset.toInt())
    }

    override fun currentState(): BackwardsTokenIterator.State {
      return BackwardsTokenIterator.State(0, current.startOffset.toInt())
    }

    /**
     * No remaining tokens are kept, so an empty lexer is returned, and withTokensFrom ignores its
     * lexer.
     */
    override fun createLexerFromRemainingTokens(): ListBasedLexer {
      return ListBasedLexer(emptyList(), "")
    }

    override fun withTokensFrom(lexer: Lexer): RegexBackwardsTokenIterator {
      return this
    }

    /**
     * Builds a fresh iterator at the state's text offset rather than reusing this one's position.
     */
    override fun movedTo(state: BackwardsTokenIterator.State): RegexBackwardsTokenIterator {
      return RegexBackwardsTokenIterator(text, root, state.textOffset.toLong())
    }

    override fun hasNext(): Boolean =
      state.prev != null

    /**
     * Call only after hasNext returned true, or prev!! throws; the new state starts its own lazy
     * lookup from the node moved to.
     */
    override fun moveToNextToken(): IElementType {
      val prev = state.prev!!
      state = LazyPrevSyntaxNodeState(prev)
      return (prev.type as? IElementType)!!
    }

  }

  // The snippet always begins with the opening '/', at index 0, which is the range passed.
  private fun isValidBareSlashRegex(s: String): Boolean =
    findRangeOfBareSlashRegexOrNullIfItIsNotRegex(s, 0..0) != null

  // Returns false when either the leaf at the caret or the leaf to its left is a regex, string or
  // comment token. With no leaf at the caret, the leaf at offset - 1 is checked instead, and with
  // neither there is no regex.
  private fun makesSenseCreateRegexAt(root: SyntaxNode, offset: Long): Boolean {
    val leaf = leafByOffset(root, offset)
    if (TOKEN_TYPE_NO_SENSE_TO_CREATE_REGEX.contains(leaf?.type as? IElementType)) return false
    val anchor = leaf?.let { leafLeft(it) } ?: leafByOffset(root, offset - 1) ?: return false
    return !TOKEN_TYPE_NO_SENSE_TO_CREATE_REGEX.contains(anchor.type as? IElementType)
  }
}
