/*
 * Supplies C# typing assists: reformatting a block right after a closing brace is typed, and
 * fixing layout after Enter inside blocks and unfinished statements. tryReformat finds the block
 * around the just-typed brace and passes its range to reformat, which runs the naive line-break
 * and spacing replacer up to twice, tracks the range with a range marker, and then reindents the
 * covered lines. The Enter helpers read the syntax tree at the caret and use mutation anchors so
 * brace and caret positions stay valid while line breaks are inserted. They then reapply
 * indentation and move the caret. Smaller helpers compare node line numbers, step back over blank
 * lines, classify comment prefixes and compute indent strings.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import andel.editor.AnchorId
import andel.editor.AnchorLifetime
import andel.editor.TransientEditor
import andel.editor.insert
import andel.editor.setCaretAtOffset
import andel.operation.Operation
import andel.operation.Sticky
import andel.operation.composeAll
import andel.text.TextLine
import andel.text.replaceOperation
import andel.text.textLineAtOffset

import boringFormatter.breaker.CustomReplacerRulesSet
import boringFormatter.breaker.ReplacerLogger
import boringFormatter.breaker.ReplacerSession
import boringFormatter.indenter.IndentingEditorSettings
import boringFormatter.indenter.getIndentString

import fleet.ast.NodeAspectProvider
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestorWithType
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.getTypingSettings
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.assists
import fleet.frontend.lang.formatter.FleetTextContent
import fleet.frontend.lang.indent.reindentLines
import fleet.plugins.dotnet.frontend.features.formatter.csIndentingNaiveRulesSet
import fleet.plugins.dotnet.frontend.features.formatter.csNaiveLineBreakRules
import fleet.plugins.dotnet.frontend.features.formatter.csNaiveSpacerRules
import fleet.plugins.dotnet.frontend.features.formatter.FleetCSharpIndenter
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.getIndent
import fleet.plugins.dotnet.frontend.features.psi.indentRightBefore
import fleet.plugins.dotnet.frontend.features.psi.isAfterUndoneStatementThatNeedToBeIndented
import fleet.plugins.dotnet.frontend.features.psi.leftNonWhiteSpaceLeaf
import fleet.plugins.dotnet.frontend.features.psi.lineStartsFromThisNode
import fleet.plugins.dotnet.frontend.features.psi.nextLeafExcept
import fleet.plugins.dotnet.frontend.features.psi.nextNonWhiteSpaceIsOfType
import fleet.plugins.dotnet.frontend.features.psi.offsetFromBeginningOfLine
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpace
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceIsOfType
import fleet.plugins.dotnet.frontend.features.psi.lineNumber
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

import kotlin.math.min

val csharpTypingAssists: TypingAssistsBuilder = assists(CSharpTypingAssistsCsharpTypingAssistsClosure)

internal fun TypingAssistsBuilder.softBlockReformat() {
  char_("cs:reformatOnRBrace", CSharpTypingAssistsSoftBlockReformatClosure)
}

/**
 * Acts only when the leaf ending just before the caret is a right brace. The range spans that
 * brace's parent node and starts earlier, at the start of the parent's left non-whitespace leaf,
 * when such a leaf exists.
 */
internal suspend fun TransientEditor.tryReformat() {
  // find the nearest block node
  val ast = getActualAST() ?: return
  val caret = ast.root().leafByOffset(currentCaret.offset - 1) ?: return
  if (caret.type != CSharpTokenType.RBRACE) return
  val caretParent = caret.parent() ?: return
  val firstWhiteSpace = caretParent.leftNonWhiteSpaceLeaf()
  val nodeRange = (firstWhiteSpace?.startOffset ?: caretParent.startOffset)..caretParent.endOffset

  // reformat this block node
  reformat(nodeRange)
}

private suspend fun TransientEditor.reformat(range: LongRange) {
  val formatterSettings = getTypingSettings(document)
  var startOffset = range.first
  var endOffset = range.last
  // A DOCUMENT-lifetime marker lets the range follow the edits of each pass. It is removed after
  // the reindent.
  val rangeMarker = document.createRangeMarker(range.first, range.last, AnchorLifetime.DOCUMENT)

  // run the naive formatter at most twice, stopping once it produces no changes
  for (i in 1..2) {
    val ast = getActualAST() ?: return
    val naiveCalculator = ReplacerSession(
      csNaiveLineBreakRules.createFor(emptyList()),
      csNaiveSpacerRules.createFor(emptyList()),
      CustomReplacerRulesSet.empty,
      ast.root(),
      text = FleetTextContent(document.text),
      textRange = startOffset..endOffset,
      providers = NodeAspectProvider.empty,
      logger = ReplacerLogger.localDebugLog,
      CSharpTypingAssistsReformatResultClosure
    )
    val replacements = naiveCalculator.calculate()

    // Each replacement becomes an operation against the current text, and composeAll merges them
    // so the whole pass is applied as one edit.
    val mappedReplacements = replacements.map {
      document.text.view().replaceOperation(it.start.toInt(), it.end.toInt(), it.text)
    }
    val op = mappedReplacements.composeAll()

    document.edit(op)
    commitEdits()
    // Re-resolving the marker gives the second pass and the reindent shifted offsets. For example,
    // if a pass inserts 3 characters before the range, both ends move by 3. If the marker does not
    // resolve, the old offsets are kept.
    val commitedRange = document.resolveRangeMarker(rangeMarker)
    if (commitedRange != null) {
      startOffset = commitedRange.start
      endOffset = commitedRange.end
    }

    // An empty operation means the formatter found nothing more to change, so the second pass is
    // skipped.
    if (op.ops.isEmpty()) {
      break
    }
  }
  // The same span of lines, from the start line to the end line, is passed both as the set of
  // lines to reindent and as the line range.
  val lineRange = document.text.lineNumber(startOffset)..document.text.lineNumber(endOffset)
  val affectedLineNumbers = lineRange.toSet()
  val reindent = reindentLines(affectedLineNumbers,
                               document.text,
                               lineRange,
                               document.fileAddress,
                               getActualAST()!!,
                               formatterSettings.editorConfigs,
                               FleetCSharpIndenter(csIndentingNaiveRulesSet)
  )
  document.edit(reindent)
  document.removeRangeMarker(rangeMarker)

}

internal fun TypingAssistsBuilder.csharpEnterInRawStringQuotes() {
  enter("cs:enter-in-raw-string-quotes", CSharpTypingAssistsCsharpEnterInRawStringQuotesClosure)
}

/**
 * True only when node sits in a BLOCK_LIST whose first and last children start on the same line,
 * and node is next to a brace, is the first child, or is the closing brace. A left-brace node
 * itself gives false.
 */
internal fun TransientEditor.isEnterInSingleLineBlock(node: SyntaxNode): Boolean {
  val parentBlockNode = node.ancestorWithType(CsNode.BLOCK_LIST)?.let {
    it
  } ?: return false

  if (node.type == CSharpTokenType.LBRACE) return false

  val first = parentBlockNode.firstChild() ?: return false
  val last = parentBlockNode.lastChild() ?: return false
  // Null when the block's last child is not a right brace, so the comparison with node cannot
  // match in that case.
  val rBraceRef = last.takeIf { it.type == CSharpTokenType.RBRACE }

  return if (node.prevNonWhiteSpaceIsOfType(CSharpTokenType.LBRACE) || node.nextNonWhiteSpaceIsOfType(CSharpTokenType.RBRACE) || first == node || rBraceRef == node) {
    onTheSameLineDifference(first, last)
  } else {
    false
  }
}

private fun TransientEditor.onTheSameLineDifference(first: SyntaxNode, last: SyntaxNode) =
  document.text.lineNumber(first.startOffset) == document.text.lineNumber(last.startOffset)

private fun TransientEditor.oneLineDifference(first: SyntaxNode, last: SyntaxNode) =
  document.text.lineNumber(first.startOffset) + 1 == document.text.lineNumber(last.startOffset)

/**
 * Returns false unless node follows an unfinished statement. Otherwise a temporary ';' lets the
 * node's line be indented as a complete statement, and the caret keeps its column relative to the
 * new indent.
 */
internal suspend fun TransientEditor.postProcessEnterInUndoneStatement(node: SyntaxNode): Boolean {
  if (!node.isAfterUndoneStatementThatNeedToBeIndented()) return false
  val indentLengthFromNodeBegin = node.indentRightBefore()
  // Caret column measured past the old indent. For example, a caret at 40 with an indent of 4
  // gives 36, and with a new indent of 8 the caret lands at 44.
  val positionInLineWhenInvoked = currentCaret.offset - indentLengthFromNodeBegin

  // deleting anchor shall be positioned after 'node' when ';' was inserted
  val anchor = document.createAnchor(currentCaret.offset, AnchorLifetime.MUTATION, Sticky.LEFT)

  // inserting ';' right on the caret
  insert(currentCaret.offset, ";")
  val lineNumber = document.text.lineNumber(node.startOffset)
  val indentation = getIndentBetweenLines(lineNumber, lineNumber)

  // removing ';' at the deleting anchor position
  document.edit(Operation.deleteAt(document.resolveAnchor(anchor)!!, ";", document.text.charCount))
  // With no computed indentation the edit is still reported as handled, but the caret is left
  // where it is.
  if (indentation.isEmpty()) return true
  document.applyIndentations(lineNumber, indentation)

  val indent = indentation[0].indent
  val newCaretPosition = positionInLineWhenInvoked + indent.length

  // Clamped so the caret never goes past the end of the text.
  setCaretAtOffset(min(newCaretPosition, document.text.charCount))
  return true
}

/**
 * Handles Enter that left a block's first and last children exactly one line apart. It breaks
 * lines before '}', after '{' and before '{' as needed, trimming line endings after each break,
 * then reindents between the braces and places the caret on its indented line.
 */
internal suspend fun TransientEditor.postPorcessEnterInBlock(node: SyntaxNode): Boolean {
  val parentBlockNode = node.ancestorWithType(CsNode.BLOCK_LIST)?.let {
    it
  } ?: return false

  // below checks when parent block node or LBRACE children of the parent block node are in the same line
  if (node.type == CSharpTokenType.LBRACE) return false

  val first = parentBlockNode.firstChild() ?: return false
  val last = parentBlockNode.lastChild() ?: return false
  val rBraceRef = last.takeIf { it.type == CSharpTokenType.RBRACE }

  if (!oneLineDifference(first, last)) return false

  // breaking lines
  val originLine = document.text.lineNumber(currentCaret.offset)
  val lBraceAnchor = document.createAnchor(first.startOffset, AnchorLifetime.MUTATION)
  // Sticky.RIGHT keeps this anchor with the brace when a line break is inserted at its offset.
  val rBraceAnchor = document.createAnchor(last.startOffset, AnchorLifetime.MUTATION, Sticky.RIGHT)
  val cursorPositionAnchor: AnchorId = document.createAnchor(currentCaret.offset, AnchorLifetime.MUTATION)


  if (rBraceRef != null) {
    document.linebreakBefore(rBraceAnchor)
    document.trimEndings(originLine, 1)
  }

  val firstMeaningfulElement = first.nextLeafExcept(CSharpTokenType.WHITESPACES)
  // True when only whitespace, or nothing, follows '{' before '}'. In that case no break is added
  // after '{'.
  val rBraceIsFirst = firstMeaningfulElement == rBraceRef || firstMeaningfulElement == null


  if (!rBraceIsFirst && firstMeaningfulElement?.lineStartsFromThisNode() == false) {
    document.linebreakAfter(lBraceAnchor)
    document.trimEndings(originLine, 1)
  }

  // A break before '{' is added only when '{' does not start its line and is not preceded by '(',
  // '{' or '['.
  if(!first.lineStartsFromThisNode()){

  val leftNode = first.prevNonWhiteSpace()
   if(leftNode?.type != CSharpTokenType.LPARENTH && leftNode?.type != CSharpTokenType.LBRACE && leftNode?.type != CSharpTokenType.LBRACKET) {
     document.linebreakBefore(lBraceAnchor)
     document.trimEndings(originLine -1 , 1)
   }
  }



  // collecting new values after the edits
  val (leftBoundary, rightBoundary) = document.resolveAnchors(lBraceAnchor, rBraceAnchor) ?: return false

  val startLine = document.text.lineNumber(leftBoundary)
  val indentations = indentNowBetweenOffsets(leftBoundary, rightBoundary)

  val newCursorPosition = document.resolveAnchor(cursorPositionAnchor)!!
  // Index of the caret's line counted from the line of '{', used to pick that line's entry in
  // indentations.
  val cursorLineIndex = (document.text.lineNumber(newCursorPosition) - startLine).toInt()

  setCaretAtOffset(newCursorPosition + indentations[cursorLineIndex].indent.length)
  return true
}



/**
 * Moves back with prev() two lines first and then one at a time while the line is blank. Returns
 * null when no earlier line exists.
 */
private fun prevNonBlankLine(currentLine: TextLine): TextLine? {
  var prevNonEmptyLine = currentLine.prev()
  do {
    prevNonEmptyLine = prevNonEmptyLine?.prev()
  } while (prevNonEmptyLine != null && prevNonEmptyLine.asCharSequence().isBlank())
  return prevNonEmptyLine
}

/**
 * The order of checks matters: "////x" gives "/// ", "///x" gives "///", "// x" gives "// ", and
 * anything else gives "//".
 */
private fun getTypeOfComment(comment: SyntaxNode): String {

 return when {
    comment.text.startsWith("/// ") || comment.text.startsWith("////") -> "/// "
    comment.text.startsWith("///") -> "///"
    comment.text.startsWith("// ") -> "// "
    else -> "//"
  }
}



/**
 * Length is the comment's column minus its relative indent plus the absolute indent of its line.
 * For example, column 8, relative 4 and absolute 4 give 8, which config turns into an indent
 * string.
 */
private fun TransientEditor.getNodeIndentString(config: IndentingEditorSettings, comment: SyntaxNode): String {
  val baseIndentLength = comment.offsetFromBeginningOfLine()
  val currentAbsoluteIndent = document.text.view().textLineAtOffset(comment.startOffset.toInt()).getAbsoluteIndentSize(config)
  val relativeIndent = comment.getIndent(FleetTextContent(document.text))
  val finalLength = baseIndentLength - relativeIndent + currentAbsoluteIndent
  val newIndent = config.getIndentString(finalLength)
  return newIndent

}
