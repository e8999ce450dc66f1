/*
 * Computes syntax highlighting for the fenced code blocks of a Markdown document and stores it as
 * interval markup tied to that document. performCodeFencesHighlighting finds fence nodes in the
 * document's syntax tree and gathers their results together. highlightCodeFence reads each fence's
 * language tag and content span. collectHighlights parses that content with the language's parser
 * and node highlighters, and splitIntersectingRanges flattens overlapping results. The ranges are
 * then shifted back to document offsets, turned into intervals and written to a single markup
 * entity per document.
 */
package fleet.plugins.markdown.frontend.language

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.IntersectionType
import andel.text.Text
import andel.text.charSequence
import andel.text.intersect
import andel.text.shift

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.common.document.DocumentEntity
import fleet.frontend.lang.ASTHighlighter
import fleet.frontend.lang.getParser
import fleet.frontend.lang.internal.obtainNodeHighlighter
import fleet.frontend.lang.syntaxAtOffset
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.util.cancellationToken
import fleet.util.nextLongValue

import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.job

import elnovia.model.components.editor.TextAttributesKey

import org.intellij.markdown.MarkdownTokenTypes

// Cuts overlapping ranges into disjoint pieces, each carrying the attributes of every range that covers it.
private fun splitIntersectingRanges(ranges: List<HighlightingRange>): List<HighlightingRange> {
  // Duplicate boundaries collapse in the set, so no zero-length pieces arise; empty input yields
  // no offsets, no windows and an empty result.
  val offsets = ranges.flatMap { listOf(it.range.start, it.range.end) }.toSet()
  // Example: ranges [0,10) A and [5,15) B give offsets 0,5,10,15 and pieces [0,5), [5,10),
  // [10,15), with the middle piece carrying both A and B.
  val shreds = offsets.sorted().windowed(2).map { andel.text.TextRange(it[0], it[1]) }
  return buildList {
    for (range in shreds) {
      val attributes = ranges.filter { isIntersecting(it.range, range) }.map { it.attributes }
      // Going through a set drops attributes repeated across covering ranges, so each appears once
      // per piece.
      add(HighlightingRange(range, attributes.flatten().toSet().toList()))
    }
  }
}

private fun isIntersecting(range: andel.text.TextRange, other: andel.text.TextRange): Boolean {
  // The second component of the intersection result is its type; any type other than None counts
  // as overlapping.
  val type = range.intersect(other).component2()
  return type != IntersectionType.None
}

/**
 * Spans from the first content child's start to the last one's end, so tokens between content
 * children are included; a fence without content yields null.
 */
private fun obtainCodeFenceContentTextRange(fence: SyntaxNode): andel.text.TextRange? {
  val children = fence.children()
  val first = children.firstOrNull { it.type == MarkdownTokenTypes.CODE_FENCE_CONTENT } ?: return null
  val last = children.lastOrNull { it.type == MarkdownTokenTypes.CODE_FENCE_CONTENT } ?: return null
  return andel.text.TextRange(first.startOffset, last.endOffset)
}

private fun collectCodeFences(root: SyntaxNode): Sequence<SyntaxNode> =
  root.descendants(CodeFenceHighlightingCollectCodeFencesElementsClosure).filter(CodeFenceHighlightingCollectCodeFencesClosure)

/**
 * Returns an empty list when the language has no parser or no node highlighters; offsets in the
 * result are relative to the content string.
 */
internal suspend fun collectHighlights(language: LanguageId, content: String): List<HighlightingRange> {
  val parser = getParser(language) ?: return emptyList()
  val nodeHighlighters = obtainNodeHighlighter(language)
  if (nodeHighlighters.isNotEmpty()) {
    val text = Text.fromString(content)
    // Parsing is tied to the current coroutine's job, so cancelling the caller cancels the parse.
    val ast = parser.parse(text, cancellationToken = cancellationToken(currentCoroutineContext().job))
    val highlighter = ASTHighlighter(nodeHighlighters)
    val state = highlighter.init(ast)
    val highlights = highlighter.highlightRange(state, text.view(), andel.text.TextRange(0, text.charCount)).component1()
    val ranges = highlights.map { HighlightingRange(andel.text.TextRange(it.from, it.to), listOf(it.data)) }
    return splitIntersectingRanges(ranges)
  }
  return emptyList()
}

/**
 * Reuses the document's existing markup entity, replacing its intervals, so repeated runs do not
 * create duplicates.
 */
private fun ChangeScope.updateCodeFenceMarkupEntity(document: DocumentEntity, intervals: Intervals<Long, TextAttributesKey>): MarkdownCodeFenceMarkupEntity {
  val existing = lookupOne(CodeFenceHighlightingUpdateCodeFenceMarkupEntityExistingClosure, document)
  if (existing != null) {
    existing.intervals = intervals
    return existing
  }

  return new(MarkdownCodeFenceMarkupEntity::class) {
    this.document = document
    this.intervals = intervals
    layer = 75
    debugName = "CodeFenceMarkup(${document.uid})"
  }
}

private fun obtainFenceLanguage(fence: SyntaxNode): String? {
  return fence.children().firstOrNull { it.type == MarkdownTokenTypes.FENCE_LANG }?.text?.toString()
}

internal suspend fun highlightCodeFence(document: DocumentEntity, fence: SyntaxNode): List<HighlightingRange> {
  val languageId = obtainFenceLanguage(fence)?.let { findLanguageId(it) } ?: return emptyList()
  val textRange = obtainCodeFenceContentTextRange(fence) ?: return emptyList()
  val content = document.text.view().charSequence(textRange.start, textRange.end).toString()
  val highlights = collectHighlights(languageId, content)
  // Shifts content-relative offsets into document offsets, e.g. content starting at 120 turns
  // local [0,4) into [120,124).
  return highlights.map { HighlightingRange(it.range.shift(textRange.start), it.attributes) }
}

internal suspend fun performCodeFencesHighlighting(document: DocumentEntity) {
  val ast = document.syntaxAtOffset(0)?.getActualAst() ?: return
  // The scope returns only after every per-fence result has been awaited and flattened.
  val highlights = coroutineScope {
    collectCodeFences(ast.root())
      .map(CodeFenceHighlightingPerformCodeFencesHighlightingHighlightsHighlightsClosure1x1(this, document))
      .toList().awaitAll()
      .flatten()
  }
  // Emits one interval per attribute, each with a fresh long id, so a piece with two attributes
  // yields two intervals over the same range.
  val ranges = highlights.flatMap { hl -> hl.attributes.map { Interval(nextLongValue(), hl.range, false, false, it) } }
  val intervals = Intervals.fromIntervals(ranges)

  // The computed intervals are written inside a single change.
  change {
    updateCodeFenceMarkupEntity(document, intervals)
  }
}

internal fun isHighlightingEnabled(): Flow<Boolean> =
  query(CodeFenceHighlightingIsHighlightingEnabledClosure).asValuesFlow()

fun ContributionScope.registerCodeFenceHighlightingWorker() {
  worker {
    // Runs the worker's closure for every document entity matched by the query.
    val query = each(DocumentEntity)
    launchOnEach(query, CodeFenceHighlightingRegisterCodeFenceHighlightingWorkerClosure1x1())
  }
}
