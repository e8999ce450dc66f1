/*
 * Computes syntax highlighting for an inline completion suggestion as if it were already typed
 * into the document. collectCompletionShreds gathers the suggestion pieces from the editor's
 * inlays and interline. performHighlighting inserts those pieces into the document text, parses
 * the result and runs the AST highlighter up to the end of the suggestion. It returns
 * non-overlapping ranges together with a hash of the adjusted text, so a later call on identical
 * text can reuse the stored highlights. buildHighlightingShreds then cuts one piece of suggestion
 * text into runs that carry those ranges' attributes.
 */
package fleet.frontend.code.inlineCompletion

import andel.intervals.Interval
import andel.lines.Interline
import andel.lines.inlayOffset
import andel.operation.Operation
import andel.operation.composeAll
import andel.text.IntersectionType
import andel.text.Text
import andel.text.TextRange
import andel.text.insertOperation
import andel.text.intersect
import andel.text.isNotEmpty
import andel.text.charSequence
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookup
import fleet.ast.AST
import fleet.ast.Parser
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout
import fleet.frontend.lang.ASTHighlighter
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.SyntaxAdditionEntity
import fleet.frontend.lang.astAtOffset
import fleet.frontend.lang.syntaxAtOffset
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import elnovia.model.components.editor.TextAttributesKey
import kotlin.math.min
import kotlin.time.measureTimedValue
import java.util.Comparator
import java.util.function.Supplier

private val highlightingLogger = fleet.util.logging.logger<InlineCompletionHighlightsEntity>()

// orders highlights by start offset, then by end offset
private val HighlightsComparator: Comparator<Interval<*, TextAttributesKey>> =
  Comparator.comparingLong(InlineCompletionHighlightingHighlightsComparatorClosure)
    .thenComparingLong(InlineCompletionHighlightingHighlightsComparatorClosure2)


/**
 * Uses singleOrNull, so it returns null both when no highlights entity points at the completion
 * and when more than one does.
 */
fun lookupInlineCompletionHighlights(completionEntity: InlineCompletionEntity): List<HighlightingRange>? {
  val entity = entities(InlineCompletionHighlightsEntity.completionEntity, completionEntity).singleOrNull()
  return entity?.highlights
}

// Named apart on the JVM: the same signature as the form above that takes the entity as its argument.
@JvmName("lookupInlineCompletionHighlightsOf")
fun InlineCompletionEntity.lookupInlineCompletionHighlights(): List<HighlightingRange>? = lookupInlineCompletionHighlights(this)


/**
 * The toSet drops duplicate syntax components before their additions are looked up. Each node
 * highlighter is wrapped so that a null result becomes an empty list, which lets ASTHighlighter
 * treat every highlighter the same way.
 */
private fun nodeHighlighters(document: DocumentEntity, editor: EditorEntity): List<(SyntaxNode) -> List<TextAttributesKey>> {
  return entities(DocumentComponentEntity.documentAttr, document)
    .filterIsInstance<DocumentSyntaxEntity>().toSet()
    .map { lookup(SyntaxAdditionEntity::documentSyntax, it) }.flatten()
    .map { it.nodeHighlighter(editor, Supplier { null }) }.flatten()
    .map { highlighter -> { node: SyntaxNode -> highlighter(node).orEmpty() } }
}


/**
 * Registers a worker that launches the given closure for each InlineCompletionEntity.
 */
fun ContributionScope.registerInlineCompletionHighlighterWorker() = worker {
  launchOnEachEntity(InlineCompletionEntity, InlineCompletionHighlightingRegisterInlineCompletionHighlighterWorkerClosure1x1())
}

internal fun collectCompletionShreds(
  entity: InlineCompletionEntity
): List<CompletionShred> {
  // Without a layout or markup there is nothing to read, so the suggestion yields no shreds.
  val editorLayout = entity.editor.layout ?: return emptyList()
  val markup = editorLayout.editorMarkup ?: return emptyList()
  val inlayIds = entity.inlayIds ?: emptyList()
  // Inlay ids that no longer resolve in the markup are silently skipped.
  val inlays = inlayIds.mapNotNull { markup.inlays.findById(it) }
  val interlineId = entity.interlineId
  val interline = interlineId?.let { markup.interlines.findById(it) }

  return buildList {
    inlays.forEach {
      // Inlays of other kinds, and completion inlays with empty text, add no shred.
      val inlayData = it.data as? InlineCompletionInlay ?: return@forEach
      if (inlayData.text.isNotEmpty()) {
        add(CompletionShred(it.inlayOffset, inlayData.text))
      }
    }
    val interlineData = interline?.data as? InlineCompletionInterline
    if (interline != null && interlineData != null) {
      interlineData.entity.interlineText()?.also { text ->
        val position = when (interline.data.binding) {
          Interline.Binding.AboveLine -> interline.from
          Interline.Binding.BelowLine -> interline.to
        }
        // The interline text sits on its own line, so it is prefixed with a newline. It is
        // anchored at the interline's from or to depending on whether it is bound above or below
        // the line.
        add(CompletionShred(position, "\n" + text))
      }
    }
  }
}

/**
 * Runs in its own coroutineScope so the parser's ensureActive callback stops parsing once the
 * calling coroutine is cancelled.
 */
private suspend fun parse(parser: Parser, text: Text, adjustedAst: AST<*>? = null): AST<*> {
  return coroutineScope {
    parser.parse(text, adjustedAst) { ensureActive() }
  }
}

/**
 * Shreds are ordered by offset, and each insert is built against a view of the unmodified text
 * before all of them are composed into one operation.
 */
private fun buildInsertOperation(text: Text, shreds: List<CompletionShred>): Operation =
  shreds.sortedBy { it.offset }.map {
    text.view().insertOperation(it.offset.toInt(), it.text)
  }.composeAll()

/**
 * The end offset is the largest shred offset plus the total inserted length. For example, "ab" at
 * 10 and "cde" at 20 give 20 + 5 = 25, which is where the second piece ends after the first has
 * shifted it by 2. An empty list gives null.
 */
private fun findSuggestionEndOffset(shreds: List<CompletionShred>): Long? {
  val length = shreds.sumOf { it.text.length }
  val maxOffset = shreds.maxOfOrNull { it.offset } ?: return null
  return maxOffset + length
}

/**
 * @return list of highlighting ranges and adjusted text hash, null if something went wrong
 */
internal suspend fun performHighlighting(
  document: DocumentEntity,
  editor: EditorEntity,
  completionShreds: List<CompletionShred>,
  offset: Long,
  existingHighlights: InlineCompletionHighlightsEntity?,
): Pair<List<HighlightingRange>, Int>? {
  val nodeHighlighters = nodeHighlighters(document, editor)
  val originalText = document.text
  val operation = buildInsertOperation(originalText, completionShreds)
  val adjustedText = originalText.mutableView().run {
    edit(operation)
    text()
  }
  // If the adjusted text hashes to the stored value, the stored highlights are returned and
  // parsing is skipped entirely.
  if (existingHighlights != null && existingHighlights.adjustedTextHash == adjustedText.view().charSequence().toString().hashCode())
    return Pair(existingHighlights.highlights, existingHighlights.adjustedTextHash)
  // Without syntax at the offset, or without any shreds, highlighting gives up and returns null.
  val container = syntaxAtOffset(document, offset) ?: return null
  val suggestionEndOffset = findSuggestionEndOffset(completionShreds) ?: return null
  val (ast, parsingTime) = measureTimedValue {
    val existingAst = astAtOffset(document, offset)
    if (existingAst == null) {
      parse(container.parser, adjustedText)
    }
    else {
      // The existing AST is adjusted to the insert operation and passed to the parser as a
      // starting point; otherwise parsing starts from scratch with the container's parser.
      val actualAst = existingAst.getActualAst()
      val adjustedAst = actualAst.adjust(originalText, adjustedText, operation)
      parse(existingAst.parser, adjustedText, adjustedAst)
    }
  }

  if (highlightingLogger.isDebugEnabled) {
    highlightingLogger.debug("Parsing for $document took $parsingTime")
  }
  val (highlights, highlightingTime) = measureTimedValue {
    val highlighter = ASTHighlighter(nodeHighlighters)
    val highlighterState = highlighter.init(ast)
    // Only text from 0 to the suggestion end is highlighted, and just the intervals from the
    // returned pair are kept.
    highlighter.highlightRange(highlighterState, adjustedText.view(), TextRange(0, suggestionEndOffset)).first
  }
  if (highlightingLogger.isDebugEnabled) {
    highlightingLogger.debug("Running highlighter for $document took $highlightingTime")
  }
  // Because the list is sorted by start, dropWhile removes exactly the intervals starting before
  // the completion offset.
  return Pair(splitIntersectingRanges(highlights.sortedWith(HighlightsComparator).dropWhile { interval ->
    // highlights starting before the completion offset are skipped
    interval.from < offset }.map {
    HighlightingRange(TextRange(it.from, it.to), listOf(it.data))
    }), adjustedText.view().charSequence().toString().hashCode())
}

/**
 * Maps overlapping ranges into non-overlapping ones, merging the attributes of all ranges intersecting each of them
 */
private fun splitIntersectingRanges(ranges: List<HighlightingRange>): List<HighlightingRange> {
  // Every distinct range boundary is collected and sorted, and consecutive boundaries form the
  // segments. For example, ranges [0,5) A and [3,8) B give boundaries 0, 3, 5, 8, and the segment
  // [3,5) carries both A and B.
  val offsets = ranges.flatMap { listOf(it.range.start, it.range.end) }.toSet().sorted()
  val shreds = offsets.windowed(2).map { TextRange(it[0], it[1]) }
  return shreds.map { shred ->
    shred to ranges.filter { isIntersecting(it.range, shred) }.map { it.attributes }
  }.map {
    // Attributes gathered from several ranges are deduplicated, keeping their first-seen order.
    HighlightingRange(it.first, it.second.flatten().toSet().toList())
  }
}

/**
 * Any intersection type other than None counts as intersecting.
 */
private fun isIntersecting(a: TextRange, other: TextRange): Boolean {
  val (_, type) = intersect(a, other)
  return type != IntersectionType.None
}


/**
 * Splits [actualText] placed at [offset] into shreds carrying the text attributes of the highlights covering them
 */
fun buildHighlightingShreds(
  offset: Int, actualText: CharSequence, highlights: List<HighlightingRange>
): List<HighlightingShred> {
  // Only highlights whose overlap with the text span is non-empty are kept. They are then shifted
  // to be relative to the text start, with negative starts clamped to 0; for example, offset 10
  // and a highlight [8,14) become [0,4).
  val highlightingRange = TextRange(offset.toLong(), (offset + actualText.length).toLong())
  val relevantHighlights = highlights.filter { intersect(highlightingRange, it.range).first.isNotEmpty() }
  val adjustedHighlights = relevantHighlights.map {
    it.copy(
      range = TextRange(
        (it.range.start - highlightingRange.start).coerceAtLeast(0),
        (it.range.end - highlightingRange.start).coerceAtLeast(0)
      )
    )
  }
  val result = mutableListOf<HighlightingShred>()
  var lastOffset = 0
  // The loop walks the highlights in list order and relies on them being sorted by start, which
  // splitIntersectingRanges output is.
  for (highlight in adjustedHighlights) {
    val startOffset = highlight.range.start.toInt()
    // A highlight running past the text is cut at the text's end.
    val endOffset = min(highlight.range.end.toInt(), actualText.length)
    if (startOffset > actualText.length) {
      break // this range lies beyond the affected range
    }
    // A highlight starting before lastOffset overlaps text already emitted, so it is skipped
    // rather than emitted twice.
    if (startOffset < lastOffset) {
      continue // this range starts inside an already processed highlighting range
    }
    val prefixWithoutHighlighting = actualText.subSequence(lastOffset, startOffset).toString()
    if (prefixWithoutHighlighting.isNotEmpty()) {
      // there is a gap between two highlighting ranges - add an empty shred
      result.add(HighlightingShred(prefixWithoutHighlighting, lastOffset, emptyList()))
    }
    val middle = actualText.subSequence(startOffset, endOffset).toString()
    if (middle.isNotEmpty()) {
      result.add(HighlightingShred(middle, startOffset, highlight.attributes))
    }

    // Advancing lastOffset to the clamped end makes the next gap or tail start where this run
    // stopped.
    lastOffset = endOffset
  }
  // Text after the last highlight, or all of the text when no highlight applies, becomes a shred
  // without attributes.
  val suffixWithoutHighlighting = actualText.subSequence(lastOffset, actualText.length).toString()
  if (suffixWithoutHighlighting.isNotEmpty()) {
    // add the remaining tail - this text lies after the last attributes range - add an empty shred
    result.add(HighlightingShred(suffixWithoutHighlighting, lastOffset, emptyList()))
  }
  return result
}
