/*
 * Computes the indentation of a new Swift line by building on the Java-like line indent provider.
 * Swift token types are mapped to its syntax elements, and getIndent intercepts two cases: a line
 * that starts with a dot, and a line that follows a bare `=`. Any other line falls back to the
 * base provider. The helpers walk a mutable SemanticEditorPosition backward over whitespace,
 * comments, bracket groups, type parameters and qualified names to find an anchor token, then
 * build an IndentCalculator relative to that token's offset. Because positions are moved in place,
 * most helpers copy them before walking. The parenthesis rule and the switch-brace test are
 * exposed as internal functions.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.com.intellij.formatting.Indent
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition.SyntaxElement
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.IndentCalculator
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.ArrayClosingBracket
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.ArrayOpeningBracket
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.BlockClosingBrace
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.BlockComment
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.BlockOpeningBrace
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.LeftParenthesis
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.LineComment
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.RightParenthesis
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.Whitespace
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.util.text.CharArrayUtil
import fleet.mercury.frontend.SwiftSyntaxElement.ClosingQuote
import fleet.mercury.frontend.SwiftSyntaxElement.Literal
import fleet.mercury.frontend.SwiftSyntaxElement.OpenQuote
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.lang.intellij.frontend.IntellijIndenter
import fleet.lang.intellij.frontend.toIndentOptions
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Used only to report a position that is not at the token a calculator expects; those calls log
 * the problem and keep going.
 */
internal val logger: KLogger by lazy { KLoggers.logger("fleet.mercury.frontend.SwiftIndenter") }

/**
 * Spread as varargs into moveBefore/AfterOptionalMix and isAtAnyOf, so "skipping whitespace or
 * comment" in this code always covers line comments and block comments too, not only whitespace.
 */
internal val WHITE_SPACE_OR_COMMENT_BIT_SET: Array<SyntaxElement> = arrayOf(
  Whitespace, LineComment, BlockComment
)

/**
 * findCalleeOrReference tries these pairs in this order, and the first pair whose opening or
 * closing element matches the position decides the result.
 */
private val PARENTHESES: Array<Pair<SyntaxElement, SyntaxElement>> = arrayOf(
  LeftParenthesis to RightParenthesis,
  BlockOpeningBrace to BlockClosingBrace,
  ArrayOpeningBracket to ArrayClosingBracket
)

/**
 * Built once, when first accessed, from every SwiftSyntaxElement entry and every token type in its
 * set, so mapType is a plain map lookup afterward.
 */
internal val SWIFT_TOKEN_TYPE_SYNTAX_ELEMENT_MAP: Map<IElementType, SyntaxElement> = buildMap {
  for (swiftElement in SwiftSyntaxElement.entries) {
    for (type in swiftElement.elementTypes.types) {
      // A type for which the entry yields null stays unmapped. A type claimed by two entries makes
      // require throw, which fails the whole initialisation instead of letting the later entry win
      // silently.
      swiftElement[type]?.let { syntaxElement ->
        require(get(type) == null) {
          "Error for $type: ${get(type)} vs $syntaxElement"
        }
        put(type, syntaxElement)
      }
    }
  }
}


/** Indents Swift lines with [SwiftLineIndentProvider], under the `swift` editor config options. */
internal class SwiftIndenter : IntellijIndenter() {
  /**
   * A new provider is created for each request, with indent options resolved from the editor
   * config for the "swift" language and the given file path.
   */
  override fun createIndenter(text: CharSequence, tokens: ITokenSequence, path: FileAddress?, editorConfig: EditorConfigs): JavaLikeLangLineIndentProvider =
    SwiftLineIndentProvider(text, tokens, toIndentOptions(editorConfig, path, "swift"))
}

/**
 * Line indentation for Swift, built on the Java-like provider over the Swift tokens
 * ([SWIFT_TOKEN_TYPE_SYNTAX_ELEMENT_MAP]), with two rules of its own for a line that starts a new one: a line
 * that begins with `.member` lines up with the call chain above it ([createIndentCalculatorForDot]), and the line
 * after a bare `=` is indented one level past the declaration it assigns ([createIndentCalculatorForEq]).
 */
internal class SwiftLineIndentProvider(text: CharSequence, tokens: ITokenSequence, indentOptions: IndentOptions) :
  JavaLikeLangLineIndentProvider(text, tokens, indentOptions) {

  /**
   * Gives null for any token type that no SwiftSyntaxElement maps.
   */
  override fun mapType(tokenType: IElementType): SyntaxElement? = SWIFT_TOKEN_TYPE_SYNTAX_ELEMENT_MAP[tokenType]

  /**
   * The Swift rules apply only when the offset sits in whitespace that spans a line break, which
   * means a fresh line is being indented. Each rule can return null, and every null ends in the
   * base provider's answer.
   */
  override fun getIndent(offset: Int): IndentCalculator? {
    val currentPosition = getPosition(offset)
    if (currentPosition.isAt(Whitespace) && currentPosition.isAtMultiline) {
      // The first significant token of the new line, found by skipping forward over whitespace and
      // comments.
      val firstOnLine = currentPosition.copy().also { it.moveAfterOptionalMix(*WHITE_SPACE_OR_COMMENT_BIT_SET) }
      if (firstOnLine.isAt(SwiftSyntaxElement.Dot)) {
        // The significant token before the dot, which is the end of the receiver expression the
        // chain continues.
        val beforeDot = firstOnLine.copy().also { it.moveBefore(); it.moveBeforeOptionalMix(*WHITE_SPACE_OR_COMMENT_BIT_SET) }
        // At the start of the text there is no receiver, so the dot rule is skipped. A null from
        // the dot rule also falls through to the `=` check.
        if (!beforeDot.isAtEnd) createIndentCalculatorForDot(beforeDot)?.let { return it }
      }
      // The last significant token of the line above, found by skipping backward over whitespace
      // and comments.
      val lastOnLineAbove = currentPosition.copy().also { it.moveBeforeOptionalMix(*WHITE_SPACE_OR_COMMENT_BIT_SET) }
      if (lastOnLineAbove.isAt(SwiftSyntaxElement.Eq)) {
        createIndentCalculatorForEq(lastOnLineAbove, currentPosition)?.let { return it }
      }
    }
    return super.getIndent(offset)
  }
}

/**
 * Walks back link by link through a call chain to find where a new `.member` line should sit. If
 * an earlier link already starts its own line with a dot, the result is no extra indent from that
 * dot. If the chain's head is reached, the result is one normal indent from the head. For example,
 * with `foo` on one line and `.bar()` on the next, a new `.baz()` line reaches the dot of `.bar()`
 * at a line start and aligns with it. With `foo.bar()` on a single line, the walk goes back
 * through `bar` to `foo` and indents one level from it.
 */
internal fun JavaLikeLangLineIndentProvider.createIndentCalculatorForDot(
  beforeDotPosition: SemanticEditorPosition,
): IndentCalculator? {
  var position = beforeDotPosition

  while (true) {
    // Reduces the token before the dot to the start of its link. Literals stand alone, a string
    // literal is skipped back to its opening quote, and a subscript is skipped back to its opening
    // bracket.
    var calleeOrReference: SemanticEditorPosition? = when {
      position.isAt(Literal) -> position
      position.isAt(ClosingQuote) -> {
        // foo
        // """braceIndented parameter"""
        // .foo()
        position.before().findLeftParenthesisBackwardsSkippingNested(OpenQuote, ClosingQuote)
      }
      position.isAt(JavaLikeLangLineIndentProvider.JavaLikeElement.ArrayClosingBracket) -> {
        // foo
        // )[0]
        // .foo()
        position.before().findLeftParenthesisBackwardsSkippingNested(
          JavaLikeLangLineIndentProvider.JavaLikeElement.ArrayOpeningBracket,
          JavaLikeLangLineIndentProvider.JavaLikeElement.ArrayClosingBracket)
      }
      else -> {
        //    foo
        // .foo(bar)
        // or
        // foo()
        // .toBar()
        findCalleeOrReference(position)
      }
    }

    // An unrecognised link ends the Swift rule with null, so the base provider decides.
    if (calleeOrReference == null || calleeOrReference.isAtEnd) {
      return null
    }

    val factory = JavaLikeLangLineIndentProvider.IndentCalculatorFactory(this)
    val copyOfCalleeOrReference = calleeOrReference.copy()
    calleeOrReference.moveBefore()

    // A line break or the start of the text before the link means the link begins its line. The
    // chain then gets one normal indent relative to the link itself.
    if (!calleeOrReference.moveBeforeWhileThisIsWhiteSpaceOnSameLineOrBlockComment() ||
        calleeOrReference.isAtEnd) {
      return createIndentCalculator(factory, Indent.getNormalIndent(), copyOfCalleeOrReference.startOffset)
    }

    // Anything other than a dot before the link, such as `=` in `let x = foo`, ends the chain. The
    // indent is one level from that token.
    if (!calleeOrReference.isAt(SwiftSyntaxElement.Dot)) {
      return createIndentCalculator(factory, Indent.getNormalIndent(), calleeOrReference.startOffset)
    }

    val before = calleeOrReference.copyAnd {
      it.moveBefore()
    }

    // In an optional chain like `foo?.bar` or `foo!.bar`, the `?` or `!` is skipped so the walk
    // continues from `foo`.
    if (before.isAt(SwiftSyntaxElement.QuestionMark) || before.isAt(SwiftSyntaxElement.ExclamationMark)) {
      //    foo
      //!!.foo()
      // or
      //  foo?.bar
      //  .toFloat()
      before.moveBefore()
    }

    // A line break before this dot means the dot starts a line. The new line gets no extra indent
    // relative to it, so it lines up under it.
    if (!before.moveBeforeWhileThisIsWhiteSpaceOnSameLineOrBlockComment()) {
      return createIndentCalculator(factory, Indent.getNoneIndent(), calleeOrReference.startOffset)
    }

    // The dot sits mid-line, so the loop repeats with the token before it as the next link.
    position = before
  }
}

/**
 * Returns a fresh position at the identifier that names the link, or at a closing bracket of an
 * earlier link. It returns null when the token is neither an identifier nor any bracket from
 * PARENTHESES.
 */
private fun findCalleeOrReference(position: SemanticEditorPosition): SemanticEditorPosition? {
  if (position.isAt(SwiftSyntaxElement.Identifier)) {
    //    foo
    // .toBar()
    return position.copy()
  }

  for ((leftParenthesis, rightParenthesis) in PARENTHESES) {
    when {
      position.isAt(leftParenthesis) ->
        return position.findCalleeOrReferenceBeforeLeftParenthesis()
      position.isAt(rightParenthesis) ->
        return position
          .copyAnd {
            // This skips the whole bracket group and lands on its opening bracket, so the next
            // call can look at what precedes it.
            it.moveBeforeParentheses(leftParenthesis, rightParenthesis)
            it.moveAfter()
          }
          .moveToCalleeOrReferenceBeforeLeftParenthesisIfPossible()
    }
  }
  return null
}

private fun SemanticEditorPosition.findCalleeOrReferenceBeforeLeftParenthesis(): SemanticEditorPosition =
  copy().also { it.moveToCalleeOrReferenceBeforeLeftParenthesisIfPossible() }

/**
 * Moves the receiver in place to the token before it, staying on the same line. It returns the
 * receiver only if that token is an identifier, `)` or `]`, and null otherwise, even though the
 * receiver has still moved.
 */
private fun SemanticEditorPosition.moveToCalleeOrReferenceBeforeLeftParenthesisIfPossible(): SemanticEditorPosition? {
  val position = this
  position.moveBefore()

  val endsWithIdentifierOrClosingParenthesis =
    position.moveBeforeWhileThisIsWhiteSpaceOnSameLineOrBlockComment() &&
    !position.isAtEnd &&
    (position.isIdentifier() ||
     position.isAtAnyOf(RightParenthesis, ArrayClosingBracket))

  return if (endsWithIdentifierOrClosingParenthesis) position else null
}

private fun SemanticEditorPosition.isIdentifier(): Boolean =
  isAt(SwiftSyntaxElement.Identifier)


//   bar
// .toBar()
private fun SemanticEditorPosition.moveBeforeWhileThisIsWhiteSpaceOnSameLineOrBlockComment(): Boolean {
  // Stops on the first token that is neither whitespace nor a block comment and returns true,
  // which includes stopping at the start of the text; callers check isAtEnd for that. It returns
  // false as soon as it meets whitespace containing a line break.
  while (!isAtEnd) {
    if (isAt(Whitespace) && isAtMultiline) {
      return false
    }

    if (isAtAnyOf(BlockComment, Whitespace)) {
      moveBefore()
    } else {
      break
    }
  }

  return true
}

/**
 * Indents the line after a trailing `=` one normal level from the declaration keyword. For `let
 * total: Int =`, the walk starts at `Int`. It fails as a plain property name, succeeds as a type
 * annotation, crosses the colon to `total`, then reaches `let`. The indent is relative to `let`.
 */
internal fun JavaLikeLangLineIndentProvider.createIndentCalculatorForEq(
  eq: SemanticEditorPosition,
  currentPosition: SemanticEditorPosition
): IndentCalculator? {
  if (!eq.isAt(SwiftSyntaxElement.Eq)) {
    logger.error { "Expected position to be at Eq sign but was $eq" }
  }
  // The token right before `=` must be whitespace or a comment. So `let x =` qualifies, while `let
  // x=` returns null and leaves the line to the base provider.
  val isBareEqEndingLine = eq.before().run {
    isAtWhitespaceOrComment() && currentPosition.isAtMultiline
  }

  if (!isBareEqEndingLine) {
    return null
  }

  // Tries the property forms first, then typealias. If neither matches, it returns null.
  val declaration = eq.beforeIgnoringPrecedingWhiteSpaceOrComment().findAssignableDeclarationBefore()
                    ?: return null

  val factory = JavaLikeLangLineIndentProvider.IndentCalculatorFactory(this)
  return createIndentCalculator(factory, Indent.getNormalIndent(), declaration.startOffset)
}

private fun SemanticEditorPosition.isVarOrLet() =
  isAtAnyOf(SwiftSyntaxElement.Var, SwiftSyntaxElement.Let)

private fun SemanticEditorPosition.moveBeforeWhitespaceOrComment() =
  moveBeforeOptionalMix(*WHITE_SPACE_OR_COMMENT_BIT_SET)

private fun SemanticEditorPosition.moveAfterWhitespaceOrComment() =
  moveAfterOptionalMix(*WHITE_SPACE_OR_COMMENT_BIT_SET)

private fun SemanticEditorPosition.isAtWhitespaceOrComment() =
  isAtAnyOf(*WHITE_SPACE_OR_COMMENT_BIT_SET)

internal fun SemanticEditorPosition.moveBeforeSkipWhitespaceOrComment() {
  moveBeforeWhitespaceOrComment()
  moveBefore()
  moveBeforeWhitespaceOrComment()
}

private fun SemanticEditorPosition.moveAfterSkipWhitespaceOrComment() {
  moveAfterWhitespaceOrComment()
  moveAfter()
  moveAfterWhitespaceOrComment()
}

/**
 * Leaves the receiver where it is and returns a copy moved to the previous significant token.
 */
private fun SemanticEditorPosition.beforeIgnoringPrecedingWhiteSpaceOrComment(): SemanticEditorPosition =
  copyAndApply { it.moveBeforeSkipWhitespaceOrComment() }

/**
 * Leaves the receiver where it is and returns a copy moved to the next significant token.
 */
private fun SemanticEditorPosition.afterIgnoringFollowingWhiteSpaceOrComment(): SemanticEditorPosition =
  copyAndApply { it.moveAfterSkipWhitespaceOrComment() }

/**
 * Returns the position of the `var`, `let` or `typealias` keyword that owns the assignment, or
 * null.
 */
private fun SemanticEditorPosition.findAssignableDeclarationBefore(): SemanticEditorPosition? =
  findPropertyDeclarationBeforeAssignment()
  ?: findTypealiasDeclarationBeforeAssignment()

/**
 * Only a position at the closing element moves. It ends on the significant token before the
 * matching opening element. Elsewhere it does not move and returns false.
 */
private fun SemanticEditorPosition.moveBeforeParenthesesIfPossible(
  leftParenthesis: SyntaxElement,
  rightParenthesis: SyntaxElement
): Boolean =
  if (isAt(rightParenthesis)) {
    moveBeforeParentheses(leftParenthesis, rightParenthesis)
    moveBeforeWhitespaceOrComment()
    true
  }
  else {
    false
  }

private fun SemanticEditorPosition.moveBeforeTypeParametersIfPossible(): Boolean =
  moveBeforeParenthesesIfPossible(SwiftSyntaxElement.OpenTypeBrace, SwiftSyntaxElement.CloseTypeBrace)

// Foo.Bar
//    ^
private fun SemanticEditorPosition.moveBeforeTypeQualifierIfPossible(canStartWithTypeParameter: Boolean): Boolean {
  // When type parameters are not allowed, a non-identifier start cannot begin a qualified name.
  if (!canStartWithTypeParameter && !isAt(SwiftSyntaxElement.Identifier)) {
    // Fast exit
    return false
  }

  // Each round skips a trailing `?`, trivia and one `<...>` group, then takes one name and
  // continues only across a dot. For `Foo.Bar?`, it steps over `?`, `Bar`, `.` and `Foo`, and
  // stops on the token before `Foo` with true.
  while (!isAtEnd) {
    moveBeforeOptionalMix(SwiftSyntaxElement.QuestionMark, *WHITE_SPACE_OR_COMMENT_BIT_SET)
    moveBeforeTypeParametersIfPossible()

    if (isAt(SwiftSyntaxElement.Identifier)) {
      moveBeforeSkipWhitespaceOrComment()
    }
    else {
      return false
    }

    if (isAt(SwiftSyntaxElement.Dot)) {
      moveBeforeSkipWhitespaceOrComment()
    }
    else {
      return true
    }
  }

  return false
}

//        list:
//        val foo: Int
//        ^
private fun SemanticEditorPosition.findPropertyKeywordBeforeIdentifierOrTupleValue(): SemanticEditorPosition? {
  // Handles `let x` and `var Foo.x` through the identifier branch, and a tuple pattern such as
  // `let (a, b)` through the parenthesis branch. The `return null` inside copyAndApply leaves this
  // function, because the helper is inline.
  return when {
    isAt(SwiftSyntaxElement.Identifier) ->
      copyAndApply {
        if (!it.moveBeforeTypeQualifierIfPossible(canStartWithTypeParameter = false)) return null
        if (!it.isVarOrLet()) return null
      }

    isAt(RightParenthesis) ->
      copyAndApply {
        if (!it.moveBeforeParenthesesIfPossible()) return null
        if (!it.isVarOrLet()) return null
      }

    else ->
      null
  }
}

/**
 * The direct form is tried first. Failing that, the code treats the token as the end of a type
 * annotation or a parenthesised type, crosses the colon that must precede it, and checks for a
 * keyword again.
 */
private fun SemanticEditorPosition.findPropertyDeclarationBeforeAssignment(): SemanticEditorPosition? {
  findPropertyKeywordBeforeIdentifierOrTupleValue()?.let { return it }

  // let (x: Int, (y: Int, z: Int)): Int
  // ^
  // val (x: Int): Int
  //               ^

  val newPosition = copyAndRun {
    // A type that is not preceded by a colon is not an annotation, so the whole lookup returns
    // null.
    if (it.moveBeforeTypeQualifierIfPossible(canStartWithTypeParameter = true) ||
        it.moveBeforeParenthesesIfPossible()) {
      if (it.isAt(JavaLikeLangLineIndentProvider.JavaLikeElement.Colon)) { // Swift first parameter
        it.moveBeforeSkipWhitespaceOrComment()
      }
      else {
        return null
      }
    }
    it.findPropertyKeywordBeforeIdentifierOrTupleValue()
  }

  return newPosition
}

private fun SemanticEditorPosition.moveBeforeParenthesesIfPossible(): Boolean =
  moveBeforeParenthesesIfPossible(
    LeftParenthesis,
    RightParenthesis)

/**
 * Returns a copy moved back over any whitespace or comments at its position.
 */
private fun SemanticEditorPosition.beforeIgnoringWhiteSpaceOrComment(): SemanticEditorPosition =
  copyAnd { it.moveBeforeWhitespaceOrComment() }

//       typealias ParameterName = SomeType
// typealias Function<Arg> = (Arg) -> Unit
//                         ^^^
// typealias TestBlock<ARGS, R> = EventsCollector<ARGS, R>.(Unit) -> Unit
//                                                         ^^^
private fun SemanticEditorPosition.findTypealiasDeclarationBeforeAssignment(): SemanticEditorPosition? {
  // The walk passes over generic parameters, as in `typealias Function<Arg>`. The result counts
  // only if it ends on the typealias keyword; otherwise it is null.
  return copyAndApply {
    if (!it.moveBeforeTypeQualifierIfPossible(canStartWithTypeParameter = true)) return null
  }
    .takeIf { it.isAt(SwiftSyntaxElement.TypealiasKeyword) }
}

/**
 * Both helpers are inline, so a `return` inside the lambda leaves the calling function. The
 * receiver itself is never moved.
 */
private inline fun SemanticEditorPosition.copyAndApply(action: (SemanticEditorPosition) -> Unit): SemanticEditorPosition =
  copy().apply(action)

private inline fun <T> SemanticEditorPosition.copyAndRun(action: (SemanticEditorPosition) -> T): T =
  copy().run(action)


/**
 * Chooses the indent for a line inside a parenthesised list. It tries, in order, a function
 * declaration `func name<T>(`, a call whose callee precedes `(`, and a tuple pattern after `let`
 * or `var`. Otherwise it aligns relative to the parenthesis itself. `before` is the token before
 * the new line, and `offset` is where the line is being indented.
 */
internal fun JavaLikeLangLineIndentProvider.createIndentCalculatorForParenthesis(
  before: SemanticEditorPosition,
  currentPosition: SemanticEditorPosition,
  rightParenthesis: SemanticEditorPosition,
  offset: Int,
): IndentCalculator? {
  if (!rightParenthesis.isAt(JavaLikeLangLineIndentProvider.JavaLikeElement.RightParenthesis)) {
    logger.error { "Expected position to be at RightParenthesis sign but was $rightParenthesis" }
  }

  // The search runs back from the new line and skips nested `( )` pairs, so it finds the `(` still
  // open at this point.
  val leftParenthesis = currentPosition.findLeftParenthesisBackwardsSkippingNested(
    JavaLikeLangLineIndentProvider.JavaLikeElement.LeftParenthesis,
    JavaLikeLangLineIndentProvider.JavaLikeElement.RightParenthesis)

  if (!leftParenthesis.isAt(JavaLikeLangLineIndentProvider.JavaLikeElement.LeftParenthesis)) {
    // mismatched parenthesis
    return null
  }

  // True when there are line breaks after the offset. In that case the list continues below the
  // new line.
  val argumentIsMultiline = currentPosition.hasLineBreaksAfter(offset)

  val factory = JavaLikeLangLineIndentProvider.IndentCalculatorFactory(this)

  // val foo = listOf(1, 2, 3)
  //                ^
  findFunctionKeywordBeforeIdentifier(leftParenthesis)
    ?.let { functionKeywordBeforeIdentifier ->
      return createParenthesisIndentCalculator(before, argumentIsMultiline, leftParenthesis, factory,
                                               functionKeywordBeforeIdentifier.startOffset)
    }

  //      foo(bar)
  //         ^
  findReferenceBeforeLeftParenthesis(leftParenthesis)
    ?.let { reference ->
      return createParenthesisIndentCalculator(before, argumentIsMultiline, leftParenthesis, factory, reference.startOffset)
    }

  // A comma before the new line, or more content below it, gives one normal indent from the `(`.
  // Otherwise the line gets no extra indent relative to it.
  if (leftParenthesis.isTupleDeclaration()) {
    //  val (foo, bar) = baz
    //      ^
    val indent =
      if (before.isAt(JavaLikeLangLineIndentProvider.JavaLikeElement.Comma) || argumentIsMultiline) {
        Indent.getNormalIndent()
      }
      else {
        Indent.getNoneIndent()
      }

    return createIndentCalculator(factory, indent, leftParenthesis.startOffset)
  }

  // If `(` is followed by whitespace or a comment, even a single space, the line gets a
  // continuation indent from the `(`. Otherwise the new line aligns with the first argument's
  // column.
  val afterLeftParenthesis = leftParenthesis.after()
  //  foo(bar,
  //     ^
  return if (afterLeftParenthesis.isAtAnyOf(*WHITE_SPACE_OR_COMMENT_BIT_SET)) {
    //  foo(
    //     ^
    createIndentCalculator(factory, Indent.getContinuationIndent(), leftParenthesis.startOffset)
  }
  else {
    //  foo(bar,
    //     ^
    createIndentCalculator(factory, createAlignMultilineIndent(afterLeftParenthesis), afterLeftParenthesis.startOffset)
  }
}

/**
 * True when the significant token before `(` is `var` or `let`.
 */
private fun SemanticEditorPosition.isTupleDeclaration(): Boolean =
  copyAndRun {
    it.moveBeforeSkipWhitespaceOrComment()
    it.isVarOrLet()
  }

/**
 * Like the in-place version above, but it works on a copy and accepts only an identifier or `)` on
 * the same line, not `]`.
 */
private fun findReferenceBeforeLeftParenthesis(position: SemanticEditorPosition): SemanticEditorPosition? {
  val position = position.copy()

  position.moveBefore()
  val endsWithIdentifierOrClosingParenthesis =
    position.moveBeforeWhileThisIsWhiteSpaceOnSameLineOrBlockComment() &&
    !position.isAtEnd &&
    (position.isIdentifier() ||
     position.isAt(JavaLikeLangLineIndentProvider.JavaLikeElement.RightParenthesis))

  return if (endsWithIdentifierOrClosingParenthesis) position else null
}

/**
 * Steps back over one opening brace if the position is at one. It then reports whether
 * elementAfterOnSameLine finds a switch keyword from there.
 */
internal fun SemanticEditorPosition.isAtSwitchBrace(): Boolean =
  beforeOptional(JavaLikeLangLineIndentProvider.JavaLikeElement.BlockOpeningBrace)
    .elementAfterOnSameLine(SwiftSyntaxElement.SwitchKeyword) != null

/**
 * Starting from `(`, it steps back to the previous token, skips one `<...>` group, and requires a
 * name and then the function keyword before it. The result is the keyword's position, or null.
 */
private fun findFunctionKeywordBeforeIdentifier(position: SemanticEditorPosition): SemanticEditorPosition? =
  position.copyAndApply {
    it.moveBeforeSkipWhitespaceOrComment()
    it.moveBeforeTypeParametersIfPossible()
  }
    .takeIf { it.isAt(SwiftSyntaxElement.Identifier) }
    ?.also { it.moveBeforeSkipWhitespaceOrComment() }
    ?.takeIf { it.isAt(SwiftSyntaxElement.FunctionKeyword) }

/**
 * Produces a space indent equal to the distance from the first non-blank character of the
 * element's line to the element. Added to that line's own indentation, this reaches the element's
 * column. For `    foo(bar,`, the first non-blank is 4 characters in and `bar` is 8 characters in,
 * so the space indent is 4.
 */
private fun createAlignMultilineIndent(position: SemanticEditorPosition): Indent {
  val beforeLineStart = position.calculateLineOffset()

  val beforeLineWithoutIndentStart = CharArrayUtil.shiftForward(position.chars, beforeLineStart, " \t")

  return Indent.getSpaceIndent(position.startOffset - beforeLineWithoutIndentStart)
}

/**
 * The line start is the offset just past the nearest preceding newline.
 */
private fun SemanticEditorPosition.calculateLineOffset(): Int =
  CharArrayUtil.shiftBackwardUntil(chars, startOffset, "\n") + 1

/**
 * The factory yields null only for a null indent, and every caller passes a non-null one. So a
 * null here is a broken contract and throws. The base offset is supplied lazily through the
 * lambda.
 */
private fun createIndentCalculator(
  factory: JavaLikeLangLineIndentProvider.IndentCalculatorFactory,
  indent: Indent,
  baseLineOffset: Int,
): IndentCalculator =
  checkNotNull(factory.createIndentCalculator(indent) { baseLineOffset }) {
    "Contract (null, _ -> null) is broken"
  }

/**
 * After a comma, or when the list continues below, the new line aligns with the first argument. If
 * the list is empty up to `)`, it gets one normal indent from the anchor. Otherwise it stays at
 * the anchor's indent with no extra.
 */
private fun createParenthesisIndentCalculator(
  before: SemanticEditorPosition,
  argumentIsMultiline: Boolean,
  leftParenthesis: SemanticEditorPosition,
  factory: JavaLikeLangLineIndentProvider.IndentCalculatorFactory,
  baseLineOffset: Int,
): IndentCalculator {
  val indent = when {
    before.isAt(JavaLikeLangLineIndentProvider.JavaLikeElement.Comma) || argumentIsMultiline -> {
      val firstElement = leftParenthesis.afterIgnoringFollowingWhiteSpaceOrComment()

      //  listOf(
      //     firstElement
      // ) ^
      if (firstElement.isAt(JavaLikeLangLineIndentProvider.JavaLikeElement.RightParenthesis)) {
        Indent.getNormalIndent()
      }
      else {
        return createIndentCalculator(factory,
                                      createAlignMultilineIndent(firstElement),
                                      firstElement.startOffset)
      }
    }
    else -> Indent.getNoneIndent()
  }

  return createIndentCalculator(factory, indent, baseLineOffset)
}
