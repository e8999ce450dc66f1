/*
 * Implements structural selection and symbol navigation over a document's syntax tree. The expand,
 * shrink, select-word and structural-navigation commands each move every caret inside one
 * NAVIGATION command and then record a history place. gotoNextSymbol starts at the primary caret
 * and climbs the tree to reach the nearest presentable symbol in the given direction.
 * rangesAtOffset collects the candidate ranges around a caret and returns them ordered from
 * smallest to largest: the empty caret range, the word, node ranges (with brace-content and value
 * sub-ranges), and the block of adjacent non-blank lines. A LanguageSelection picks the context
 * leaf at an offset and decides which ancestors count as selectable.
 */
package fleet.frontend.lang

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.Document
import andel.editor.EditorCommandType
import andel.editor.EditorLayout
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.editor.addHistoryPlace
import andel.editor.moveAllCarets
import andel.editor.primaryCaret
import andel.editor.dropMultiCaret
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import andel.text.codepoints
import andel.text.intersectsStrict
import andel.text.lineEndOffset
import andel.text.textAround
import andel.text.textLineAtOffset

import com.jetbrains.rhizomedb.DbContext

import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.ast.NodeAspectMap
import fleet.ast.NodeWithAspect
import fleet.ast.getSyntaxDocumentComponents
import fleet.ast.getActualAstAtOffset
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.lang.syntax.descendantsReversed
import fleet.com.jetbrains.lang.syntax.firstLeaf
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.frontend.lang.aspects.IJNodeAspect
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.frontend.language.languageId
import fleet.util.max
import fleet.util.nextLongValue

import elnovia.model.components.editor.Direction
import elnovia.model.components.editor.navigateAllCarets

/**
 * Walks the chain this, step(this), step(step(this)) and so on until step returns null. It skips
 * the receiver itself and returns the first later node that passes condition, or null.
 */
internal fun SyntaxNode.repeatUntil(step: (SyntaxNode) -> SyntaxNode?, condition: (SyntaxNode) -> Boolean): SyntaxNode? =
  generateSequence(this, step).drop(1).firstOrNull(condition)

/**
 * Offers the chooser the leaf ending at the offset (looked up at offset - 1) and the leaf starting
 * at it, so a caret between two tokens can bind to either one. When the chooser picks neither, the
 * receiver itself is returned.
 */
fun SyntaxNode.contextLeaf(offset: Long, chooser: ContextLeafChooser): SyntaxNode =
  chooser.chooseContextLeaf(leafByOffset(offset - 1), leafByOffset(offset)) ?: this

internal fun SyntaxNode.lowestDescendantContainingRange(start: Long, end: Long, languageSelection: LanguageSelection): SyntaxNode {
  // An empty range uses the context leaf. Otherwise the walk descends by the child at start for as
  // long as the node still reaches end, so the last node kept is the deepest one covering [start,
  // end].
  return if (start == end) contextLeaf(start, languageSelection) else generateSequence(this) { it.childByOffset(start) }.takeWhile { it.endOffset >= end }.last()
}

/**
 * The history place is added after the command closes, so it records the caret state as it stands
 * after the move.
 */
fun MutableEditor.expandSelection(honorCamelHumps: Boolean) {
  command(EditorCommandType.NAVIGATION) {
    moveAllCarets(StructuralSelectionExpandSelectionClosure1x1(this@expandSelection, honorCamelHumps))
  }
  addHistoryPlace()
}

fun MutableEditor.shrinkSelection(honorCamelHumps: Boolean) {
  command(EditorCommandType.NAVIGATION) {
    moveAllCarets(StructuralSelectionShrinkSelectionClosure1x1(this@shrinkSelection, honorCamelHumps))
  }
  addHistoryPlace()
}

/**
 * Does nothing when the document has no syntax components, so no empty command or history place is
 * recorded.
 */
fun MutableEditor.structuralNavigation(direction: Direction) {
  if(document.getSyntaxDocumentComponents().isNotEmpty()) {
    command(EditorCommandType.NAVIGATION) {
      moveAllCarets(StructuralSelectionStructuralNavigationClosure1x1(this@structuralNavigation, direction))
    }
    addHistoryPlace()
  }
}

@JvmName("structuralNavigationOf")
fun structuralNavigation(editor: MutableEditor, direction: Direction) = editor.structuralNavigation(direction)

fun MutableEditor.selectWord(honorCamelHumps: Boolean = false) {
  command(EditorCommandType.NAVIGATION) {
    moveAllCarets(StructuralSelectionSelectWordClosure1x1(this@selectWord, honorCamelHumps))
  }
  addHistoryPlace()
}

@JvmName("gotoNextSymbolOf")
fun gotoNextSymbol(editor: MutableEditor, direction: Direction) = editor.gotoNextSymbol(direction)

fun MutableEditor.gotoNextSymbol(direction: Direction) {
  if(document.getSyntaxDocumentComponents().isEmpty())  return
  // The !! makes this throw if no AST is available at the caret offset, even though syntax
  // components exist.
  val ast = getActualAstAtOffset(primaryCaret.offset)!!
  val presentableAspectsMap = getAspectMap(PresentableNodeAspect, PresentableNodeAspect::class)

  val languageSelection = getLanguageSelection(ast)
  findNextSymbol(primaryCaret.offset, languageSelection, direction, ast, presentableAspectsMap)?.let {
    // Multiple carets collapse to one before moving, so only a single caret lands on the symbol's
    // identifier.
    dropMultiCaret()
    val idRange = it.idRange()
    navigateAllCarets({ caret: Caret, _: Boolean, _: Text, _: EditorLayout ->
      val position = caret.position.move(idRange.start, false)
      caret.move(position)
    })
    // The scroll covers the whole identifier range, so the found name becomes visible.
    scrollTo(EditorScrollCommand(idRange.start, idRange.end, EditorScrollKind.Gravitate, EditorScrollKind.GoldenRatio, force = false, timestamp = nextLongValue()))
  }
}

private fun findNextSymbol(offset: Long, languageSelection: LanguageSelection, direction: Direction, ast: AST<*>, presentableAspectMap: NodeAspectMap<PresentableNodeAspect>): NodeWithAspect<PresentableNodeAspect>? {
  val contextLeaf = ast.root().contextLeaf(offset, languageSelection)
  // outermost ancestor that is a presentable symbol without presentable children
  val startSymbol = contextLeaf.ancestors().lastOrNull { node ->
    ((node.type as? PresentableNodeAspect) ?: presentableAspectMap.get(node.type))?.let { IJNodeAspect(node, it) }?.let { !it.canContainsPresentableChildren() } ?: false
  } ?: contextLeaf

  // Going forward, an enclosing symbol whose navigation offset still lies after the caret wins
  // first. For example, a caret placed before a declaration's name but inside that declaration
  // jumps to the name.
  if(direction == Direction.FORWARD) {
    val matchedParent = startSymbol.ancestors().firstNotNullOfOrNull {
      findNextSymbolAspect(it, presentableAspectMap, direction, offset)
    }
    if(matchedParent != null) return matchedParent
  }

  // The sequence is lazy, so ancestors are visited innermost first. For each one, the ancestor
  // itself is tried, then its siblings in the travel direction, and the walk stops at the first
  // match.
  return startSymbol.ancestors().flatMap {
    sequenceOf(findNextSymbolAspect(it, presentableAspectMap, direction, offset)) + it.siblings(direction == Direction.FORWARD, true).map(
      StructuralSelectionFindNextSymbolClosure1x1(direction, presentableAspectMap, offset)
    )

  }
    .filterNotNull()
    .firstOrNull()
}

private fun findNextSymbolAspect(node: SyntaxNode, presentableAspectsMap: NodeAspectMap<PresentableNodeAspect>, direction: Direction, offset: Long): NodeWithAspect<PresentableNodeAspect>? {
  // The aspect comes from the node type when that type is itself a PresentableNodeAspect, or else
  // from the aspect map. Nodes with neither are not symbols.
  val aspect = ((node.type as? PresentableNodeAspect) ?: presentableAspectsMap.get(node.type))?.let { IJNodeAspect(node, it) } ?: return null
  // The comparison is strict, so a symbol whose navigation offset equals the caret offset is
  // skipped. Invoking the command again from a symbol therefore moves on to the next one.
  return aspect.takeIf {
    when(direction) {
      Direction.FORWARD -> it.navigationOffset() > offset
      Direction.BACKWARD -> it.navigationOffset() < offset
      else -> throw UnsupportedOperationException("Unsupported direction: $direction")
    }
  }
}

internal fun findNextSymbolChildAspect(node: SyntaxNode, direction: Direction, presentableAspectsMap: NodeAspectMap<PresentableNodeAspect>, offset: Long): NodeWithAspect<PresentableNodeAspect>? {
  return when(direction) {
    Direction.FORWARD -> {
      // The lambda returns true for nodes with no presentable aspect, and for presentable nodes
      // that can contain presentable children. Leaf-like symbols return false.
      node.descendants {
        ((it.type as? PresentableNodeAspect) ?: presentableAspectsMap.get(it.type))?.let { aspect -> IJNodeAspect(it, aspect) }?.let { aspect -> aspect.canContainsPresentableChildren() } ?: true
      }
    }
    Direction.BACKWARD -> {
      node.descendantsReversed {
        ((it.type as? PresentableNodeAspect) ?: presentableAspectsMap.get(it.type))?.let { aspect -> IJNodeAspect(it, aspect) }?.let { aspect -> aspect.canContainsPresentableChildren() } ?: true
      }
    }
    else -> throw UnsupportedOperationException("Unsupported direction: $direction")
  }.mapNotNull { findNextSymbolAspect(it, presentableAspectsMap, direction, offset) }.firstOrNull()
}

internal fun MutableEditor.getLanguageSelection(ast: AST<*>?): LanguageSelection {
  // The language of the AST root is preferred. The document's metadata language id is the
  // fallback, and it may be null when no AST is given.
  val languageId = (ast?.root()?.language as? LanguageId)
                   ?: document.meta.get(LanguageIdDocumentMetaKey)
  return languageSelection(languageId)
}

internal fun rangesAtOffset(tree: SyntaxNode?, caret: CaretPosition, document: MutableDocument, languageSelection: LanguageSelection, honorCamelHumps: Boolean): List<TextRange> {
  val list = ArrayList<TextRange>()
  list.add(TextRange(caret.offset, caret.offset))
  // preferLeft = false makes the word lookup favour the word to the right of the caret.
  list.add(textAround(caret.offset, document.text, honorCamelHumps, preferLeft = false))
  list.addAll(nodeRangesAtOffset(document, caret.offset, tree, languageSelection))
  adjacentLinesBlock(document, caret.offset, tree, languageSelection)?.run(list::add)
  // Ranges not containing the caret are dropped first; the rest are deduplicated by length alone, so
  // two different ranges of equal length keep only the first one added; the caret range, then the
  // word range, take precedence over node ranges.
  return list
    .filter { it.start <= caret.offset && caret.offset <= it.end }
    .distinctBy { it.length }
    .sortedBy { it.length }
}

private fun nodeRangesAtOffset(document: MutableDocument, offset: Long, tree: SyntaxNode?, languageSelection: LanguageSelection): List<TextRange> {
  val nodeRanges = ArrayList<TextRange>()
  val chars = document.text.view().charSequence()

  if (tree == null) {
    // Without a syntax tree, the whole text is the only node range.
    nodeRanges.add(TextRange(0L, chars.length.toLong()))
  }
  else {
    val languageId = document.meta.get(LanguageIdDocumentMetaKey)

    // A caret in leading indentation is moved to the line's first non-space character. For
    // example, in "    foo()" a caret at column 1 resolves from the offset of 'f'.
    val firstLeafOffset = max(offset, firstCharInLineOffset(document, offset))

    for (node in tree.contextLeaf(firstLeafOffset, languageSelection).ancestors().filter(languageSelection::isSelectable)) {
      val nodeRange = TextRange(node.startOffset, node.endOffset)
      // Value and brace sub-ranges are gathered only when a DbContext is bound and the document
      // has a language id. Otherwise only plain node ranges are added.
      if (DbContext.isBound() && languageId != null) {
        val valueNodeAspectMap = getAspectMap(ValueNodeAspect, ValueNodeAspect::class)
        val valueNodeAspect = (node.type as? ValueNodeAspect) ?: valueNodeAspectMap.get(node.type)
        valueNodeAspect?.let {
          val range = it.valueTextRange(node)
          // A value range counts only if it contains the original caret offset, not the adjusted
          // one.
          if (range?.contains(offset) == true) {
            nodeRanges.add(range)
          }
        }

        val bracesAspectMap = getAspectMap(BraceNodeAspect, BraceNodeAspect::class)
        val leftBraceLeaf = node.firstLeaf()
        val rightBraceLeaf = node.lastLeaf()

        val leftBraceAspect =
          if (leftBraceLeaf != null)
            (leftBraceLeaf.type as? BraceNodeAspect) ?: (bracesAspectMap.get(leftBraceLeaf.type))
          else null

        // The right leaf must differ from the left one, so a single-leaf node is never treated as
        // a pair of braces.
        val rightBraceAspect =
          if (rightBraceLeaf != null && leftBraceLeaf != rightBraceLeaf)
            (rightBraceLeaf.type as? BraceNodeAspect) ?: bracesAspectMap.get(rightBraceLeaf.type)
          else null

        // For a node delimited by brace leaves, the content between the braces is added with
        // surrounding whitespace trimmed. For "{ a }" at offset 0, the content runs from 1 and is
        // trimmed to [2, 3), which covers "a".
        if (leftBraceLeaf != null && rightBraceLeaf != null && leftBraceAspect != null && rightBraceAspect != null) {
          var leftBraceEnd = leftBraceLeaf.endOffset
          while (leftBraceEnd < chars.length - 1 && chars[leftBraceEnd.toInt()].isWhitespace()) {
            leftBraceEnd += 1
          }

          var rightBraceStart = rightBraceLeaf.startOffset
          while (rightBraceStart > 0 && chars[(rightBraceStart - 1).toInt()].isWhitespace()) {
            rightBraceStart -= 1
          }
          if (leftBraceEnd < rightBraceStart) {
            val nodeContentRange = TextRange(leftBraceEnd, rightBraceStart)
            // When the trimmed content fills whole lines, the full-lines range is used, so a
            // multi-line block body is selected as complete lines.
            nodeRanges.add(expandToFullLines(document.text, nodeContentRange) ?: nodeContentRange)
          }
          else {
            // The trimmed bounds crossed, meaning the braces hold only whitespace or nothing. The
            // raw gap between the braces is used instead: "{}" gives [1, 1) and "{ }" gives [1,
            // 2).
            nodeRanges.add(TextRange(leftBraceLeaf.endOffset, rightBraceLeaf.startOffset))
          }
        }
      }

      // Skips a node whose range equals the last range added, such as a child and parent that
      // cover the same text, or a value range equal to its node.
      if (nodeRanges.lastOrNull() != nodeRange) {
        val fullLinesRange = expandToFullLines(document.text, nodeRange)
        if (fullLinesRange != null) {
          val startLine = document.text.view().textLineAtOffset(nodeRange.start.toInt())
          val endLine = document.text.view().textLineAtOffset(nodeRange.end.toInt())
          // A single-line node with only blanks around it yields both the node range and then its
          // whole line, so the line is one step larger. A multi-line node yields only its full
          // lines.
          if (startLine.lineNumber == endLine.lineNumber) {
            nodeRanges.add(nodeRange)
          }
          nodeRanges.add(fullLinesRange)
        }
        else nodeRanges.add(nodeRange)
      }
    }
  }
  return nodeRanges
}

/**
 * Returns the lines spanned by the range only when the text before the range on its first line and
 * after it on its last line is blank. For example, "foo()" inside "  foo()" expands to the whole
 * line. Otherwise it returns null.
 */
private fun expandToFullLines(text: Text, range: TextRange): TextRange? {
  val textView = text.view()
  val rangeStartLine = textView.lineAt(range.start.toInt())
  val rangeEndLine = textView.lineAt(range.end.toInt())
  val startLineStart = textView.lineStartOffset(rangeStartLine)
  val endLineEnd = textView.lineEndOffset(rangeEndLine, true)
  val linesRange = TextRange(startLineStart.toLong(), endLineEnd.toLong())
  val prefix = text.view().string(linesRange.start.toInt(), range.start.toInt())
  val suffix = text.view().string(range.end.toInt(), linesRange.end.toInt())
  return if (prefix.isBlank() && suffix.isBlank()) linesRange else null
}

/**
 * [TextRange] of the adjacent lines block, that is a set of syntax nodes intersecting with lines in the same block (surrounded by empty lines).
 *
 * The result is the block's lines range merged with the node ranges found at the block's lines.
 */
private fun adjacentLinesBlock(document: MutableDocument, offset: Long, tree: SyntaxNode?, languageSelection: LanguageSelection): TextRange? {
  val text = document.text
  val allRanges = ArrayList<TextRange>()
  val curLine = text.view().textLineAtOffset(offset.toInt())
  if (curLine.toString().isNotBlank()) {
    // Node ranges are gathered from the start of the current line. Their indentation skip then
    // selects the nodes that begin the line.
    allRanges.addAll(nodeRangesAtOffset(document, curLine.fromChar, tree, languageSelection))
    var blockStartLine = curLine
    run {
      //find block start
      while (true) {
        // Steps up through non-blank lines and stops on the first line of the block. A blank line
        // or the document start ends the walk.
        blockStartLine = blockStartLine.prev()?.takeIf { it.toString().isNotBlank() }
                         ?: break
      }
      if (blockStartLine.lineNumber != curLine.lineNumber) {
        allRanges.addAll(nodeRangesAtOffset(document, blockStartLine.fromChar, tree, languageSelection))
      }
    }

    var blockEndLine = curLine
    run {
      //find block end
      while (true) {
        blockEndLine = blockEndLine.next()?.takeIf { it.toString().isNotBlank() }
                       ?: break
      }
      if (blockEndLine.lineNumber != curLine.lineNumber) {
        allRanges.addAll(nodeRangesAtOffset(document, blockEndLine.fromChar, tree, languageSelection))
      }
    }

    // Starts from the block's full lines. Each node range that partially overlaps the accumulated
    // range cuts it at that node's inner boundary, keeping the side that holds the caret. For
    // example, block [10, 50) with node [40, 80) becomes [10, 40) for a caret at 20, and [40, 50)
    // for a caret at 45.
    return allRanges.fold(TextRange(blockStartLine.fromChar, blockEndLine.toCharIncludingSeparator)) { a, b ->
      fun combine(): TextRange {
        return if (a.start < b.start) {
          if (offset < b.start) TextRange(a.start, b.start)
          else TextRange(b.start, a.end)
        }
        else {

          if (offset < b.end) TextRange(a.start, b.end)
          else TextRange(b.end, a.end)
        }
      }

      // Nested ranges, in either direction, and ranges that merely touch leave the accumulator
      // unchanged.
      if (!(a.contains(b) || b.contains(a)) && a.intersectsStrict(b)) {
        combine()
      }
      else a
    }
  }
  // A blank current line has no block.
  return null
}

/**
 * Returns the offset just past the leading tabs and spaces of the line that holds the offset.
 */
private fun firstCharInLineOffset(document: Document, offset: Long): Long {
  val text = document.text.view()
  val line = text.lineAt(offset.toInt())
  val lineStartOffset = text.lineStartOffset(line)

  var charOffset = lineStartOffset
  // Only tabs and space characters, per Character.isSpaceChar, are skipped; the returned offset may
  // equal the line end on an all-space line.
  for (cp in text.charSequence().codepoints(lineStartOffset.toInt(), andel.text.Direction.FORWARD)) {
    if (cp.codepoint != '\t'.code && !Character.isSpaceChar(cp.codepoint)) break
    charOffset += cp.charCount
  }
  return charOffset.toLong() // invariant: [lineStartOffset; charOffset) is whitespaces
}
