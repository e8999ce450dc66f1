/*
 * Registers two low-priority brace typing assists that apply only when the autoCloseBrace setting
 * is yes or unset: one for a left brace typed over a selection, and one for left or right braces
 * typed with no selection. handleTypingNoSelection performs the default typing and re-indents a
 * pair it has just closed. It then commits the edits and inserts a matching right brace unless the
 * brace matcher reports the new brace as already paired. Document anchors track where the typed
 * text begins and ends across these edits. The remaining helpers classify the character after the
 * caret and find the syntax leaf under it.
 */
package fleet.frontend.lang.typingAssist

import andel.editor.AnchorLifetime
import andel.editor.Caret
import andel.editor.TransientEditor
import andel.editor.addHistoryPlace
import andel.editor.handleDefaultTyping
import andel.operation.Operation
import andel.operation.Sticky
import fleet.ast.AST
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.CommonTypingSettingsKeys
import fleet.frontend.editor.editorconfig.CommonTypingSettingsValues
import fleet.frontend.editor.typing.SelectionType
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.TypingAssistsPriority
import fleet.frontend.lang.indent.indentLinesInRange
import fleet.util.CancellationToken
import elnovia.model.components.editor.BraceMatcher

fun TypingAssistsBuilder.embraceBrace(
  lbraces: String,
) {
  char("general:embrace") {
    inputFilter = lbraces
    selectionFilter = SelectionType.selection
    priority = TypingAssistsPriority.LOW
    condition(
      equals(CommonTypingSettingsKeys.autoCloseBrace,
             or(
               CommonTypingSettingsValues.yes, null))
    )
    handler(BraceTypingAssistsEmbraceBraceClosure1x1(this))
  }
}

fun TypingAssistsBuilder.autoCloseBrace(
  lbraces: String,
  rBraces: String,
  nonTerminatorSymbols: String = "",
) {
  char("all:concreteBracesHandler") {
    // Both left and right braces trigger this handler, so typing a right brace also reaches it.
    inputFilter = lbraces + rBraces
    selectionFilter = SelectionType.noSelection
    priority = TypingAssistsPriority.LOW
    condition(
      equals(CommonTypingSettingsKeys.autoCloseBrace,
             or(
               CommonTypingSettingsValues.yes, null))
    )
    handler(BraceTypingAssistsAutoCloseBraceClosure1x1(nonTerminatorSymbols, this, rBraces))
  }
}

internal suspend fun TransientEditor.isFollowingSymbolATerminator(
  nextSymbol: Char?,
  nonTerminatorSymbols: String,
): Boolean {
  return when {
    // Returns false when there is no next character, when it is whitespace, or when it is closing
    // punctuation or one of the extra nonTerminatorSymbols.
    nextSymbol == null -> false
    nextSymbol.isWhitespace() -> false
    ",.}])".contains(nextSymbol) || nonTerminatorSymbols.contains(nextSymbol) -> false
    nextSymbol == '"' || nextSymbol == '\'' -> {
      // a quote that ends the leaf under the caret is not treated as a terminator
      val node = getActualLeafUnderTheCaret() ?: return false
      // For example, with the caret at 10 and a leaf spanning 4..11, the quote at 10 is that
      // leaf's last character, so the result is false.
      val isUnclosed = node.startOffset <= currentCaret.offset && node.endOffset == currentCaret.offset + 1
      !isUnclosed
    }

    else -> true
  }
}

/**
 * Any left brace other than these four throws.
 */
internal fun correspondingRightBrace(leftBrace: String) = when (leftBrace) {
  "(" -> ")"
  "<" -> ">"
  "[" -> "]"
  "{" -> "}"
  else -> throw Exception("$leftBrace is not supported for rbrace")
}

internal suspend fun TransientEditor.handleTypingNoSelection(
  caret: Caret,
  input: String,
  braceMatcher: BraceMatcher<in AST<*>>,
  cancellationToken: CancellationToken,
) {

  val typedString = input

  // The left-sticky anchor stays in front of the typed text, so startOffset yields where the input
  // begins. If the anchor no longer resolves, the offset just before the caret is used.
  val startOffsetAnchor = document.createAnchor(caret.offset,
                                                AnchorLifetime.MUTATION, Sticky.LEFT)
  val startOffset: () -> Long = {
    document.resolveAnchor(startOffsetAnchor) ?: (caret.offset - 1)
  }
  // This anchor sits at the same offset but is right-sticky, so it moves past the inserted input
  // and marks where a right brace should go.
  val insertedOffsetAnchor = document.createAnchor(startOffset(),
                                                   AnchorLifetime.MUTATION, Sticky.RIGHT)
  handleDefaultTyping(input)

  val actualAST = getActualAST() ?: return
  val paired =
    braceMatcher.findBraces(actualAST, startOffset(), cancellationToken = cancellationToken).filter { !it.isEmpty() }
  // With exactly two non-empty ranges, where the later one starts at the typed offset, the input
  // closed a pair. In that case the lines from the opening brace to the closing brace are
  // re-indented; for example, an opening brace at 5 and a closing brace at 20 re-indent the lines
  // spanning 5..21.
  if (paired.size == 2) {
    val closing = paired.maxByOrNull { it.end }!!
    if (startOffset() == closing.start) {
      val stOffset = paired.minOf { it.start }
      val endOffset = closing.end
      indentLinesInRange(stOffset, endOffset)
    }
  }
  addHistoryPlace()
  // Edits are committed before the closing-brace step, which reads the AST again.
  commitEdits()

  // The matcher's suggestion is used first. If the typed string is not a left brace to the
  // matcher, or no right brace is suggested, only "(", "[" and "{" fall back to a fixed closer;
  // "<" gets none.
  val rbrace = (if (!braceMatcher.isLeftBrace(typedString)) null else {
    val pair = braceMatcher.suggestClosingPair(getActualAST() ?: actualAST, startOffset(),
                                               typedString, cancellationToken)
    pair.rightBrace
  }) ?: when (typedString) {
    "(" -> ")"
    "[" -> "]"
    "{" -> "}"
    else -> null
  }
  val insertedOffset = document.resolveAnchor(insertedOffsetAnchor) ?: caret.offset

  if (rbrace != null) {
    val openBraceOffset = startOffset()
    // The right brace is inserted only if the new left brace has no match yet, which prevents a
    // duplicate closer.
    val o = bracePaired(braceMatcher, openBraceOffset, cancellationToken)
    if (!o) {
      document.edit(Operation.insertAt(insertedOffset.toInt(), rbrace, document.text.charCount.toInt()))
    }
  }
}

// Whether the brace at the offset is already matched, starting from the leftmost enclosing left brace
private suspend fun TransientEditor.bracePaired(braceMatcher: BraceMatcher<in AST<*>>,
                                                offset: Long,
                                                cancellationToken: CancellationToken,
                                                ): Boolean {
  // Returns false if there is no AST, no braces at the offset, or no leftmost left brace.
  // Otherwise it is true only when braces are found again from that left brace's start.
  val ast = getActualAST() ?: return false
  val paired = braceMatcher.findBraces(ast, offset, false, cancellationToken)
  if (paired.isEmpty()) return false
  val start = paired.minOf { it.start }
  val range = braceMatcher
    .findLeftmostLBrace(ast,
                        start,
                        cancellationToken
    ) ?: return false
  return braceMatcher.findBraces(ast, range.start,  false, cancellationToken).isNotEmpty()
}

suspend fun TransientEditor.getActualLeafUnderTheCaret(): SyntaxNode? {
  val root = getActualAST()?.root() ?: return null
  // If no leaf is found at the caret offset, the tree's last leaf is returned instead.
  return root.leafByOffset(currentCaret.offset) ?: root.lastLeaf()
}
