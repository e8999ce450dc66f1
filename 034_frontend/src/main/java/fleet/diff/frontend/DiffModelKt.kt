/*
 * Builds the editor models and decorations for one side of a diff view from the diff fragment
 * readers of that side and one or more other sides. diffEditor is the main entry point: it
 * collapses unchanged regions into slices, adds interlines so that lines stay level with the other
 * sides, and rebuilds the lines layout over only the visible slices. The remaining functions each
 * produce one kind of interval set for a side, all keyed by fragment index: markup colors, gutter
 * widgets, apply chunks, and added, deleted or modified interlines. Fragment index i is read from
 * our reader and from every other reader alike, so all readers must index fragments the same way.
 */
package fleet.diff.frontend

import andel.intervals.Interval
import androidx.compose.runtime.Composable
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.intervals.plus
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import andel.lines.slice
import andel.text.Text
import andel.text.TextLines
import andel.text.TextRange
import andel.text.textLineAtOffset
import andel.text.textLines

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.EditorEntity
import fleet.diff.common.DiffFragmentReader
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.buildDiffSlices
import fleet.diff.common.SideBySideDiff
import fleet.frontend.editor.layout
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.util.incrementAndGet

import kotlin.ranges.LongRange

import elnovia.ElnoviaContext
import elnovia.model.editorScheme
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.PaintCurrentLine

/**
 * Palette for the left side, which uses deletion colors where the right palette uses addition
 * colors; the modified and modified-word entries are the same on both sides.
 */
private val leftMarkupColors = MarkupColors(
  editorScheme.diffDeleted,
  editorScheme.diffModified,
  editorScheme.diffDeletedWord,
  editorScheme.diffAddedEmpty,
  editorScheme.diffModifiedWord
)

private val rightMarkupColors = MarkupColors(
  editorScheme.diffAdded,
  editorScheme.diffModified,
  editorScheme.diffAddedWord,
  editorScheme.diffDeletedEmpty,
  editorScheme.diffModifiedWord
)

/**
 * Padding passed to LinesCache.slice for each slice edge that is marked to be padded.
 */
private val slicePadding: LineBasedHeight = LineBasedHeight.ONE_LINE

/**
 * Single-partner form of assoc below.
 */
fun assoc(left: DiffSideEditor, right: DiffSideEditor): DiffSideEditor = assoc(left, listOf(right))

/**
 * Stores the data of the other sides, followed by our own data as the last entry, in our meta
 * under DiffSideEditorsDataKey. It returns a copy with only meta replaced.
 */
fun assoc(our: DiffSideEditor, theirs: List<DiffSideEditor>): DiffSideEditor {
  val newMeta = our.data.meta.assoc(
    DiffSideEditorsDataKey,
    theirs.map(DiffSideEditor::data) + our.data
  )
  return our.copy(data = our.data.copy(meta = newMeta))
}

fun diffEditor(
  our: DiffSideEditorWithReader,
  their: DiffSideEditorWithReader,
  withCollapsed: Boolean = true,
  renderCollapseInterline: Boolean = false,
): DiffSideEditor = diffEditor(our, listOf(their), withCollapsed, renderCollapseInterline)

/**
 * The steps run in this order: pick the visible slices, measure alignment against the other sides,
 * build all interlines, and build the layout over the full text with those interlines before
 * slicing it. If withCollapsed is false, the whole text becomes one slice and no collapse markers
 * are added.
 */
fun diffEditor(
  our: DiffSideEditorWithReader,
  their: List<DiffSideEditorWithReader>,
  withCollapsed: Boolean,
  renderCollapseInterline: Boolean,
): DiffSideEditor {
  val data = our.editor.data
  val sliceInfo =
    if (withCollapsed) slice(data, our.reader)
    else SliceInfo.singleSlice(data.text)
  // Compares our lines with each other side's text, layout and reader. It yields the lines that
  // need extra height and the soft-wrapped lines that our side must pad.
  val ourSoftWrappedDiffSideLayout = DiffSideLinesLayout(
    data.linesLayout,
    data.text,
    our.reader,
    their.map { Triple(it.editor.data.text, it.editor.data.linesLayout, it.reader) }
  )

  val originalHost = our
  // transparent stubs that keep our lines aligned with soft-wrapped lines on the other sides
  val softWrapStubInterlines = ourSoftWrappedDiffSideLayout.extendedSoftWrappedLines()
    .map { (offset, height) ->
      Interval(
        EditorLayoutEntity.nextId.incrementAndGet(),
        TextRange(offset, offset),
        false,
        false,
        DiffFragmentInterline(
          height,
          Interline.Binding.BelowLine,
          editorScheme.transparent
        )
      )
    }
  // Five sources are merged: the editor's own interlines, filler under modified fragments, copies
  // of the other sides' interlines, collapse markers, and the soft-wrap stubs.
  val interlines =
    originalHost.editor.data.interlines +
      modifiedInterlines(originalHost.reader, their.map(DiffSideEditorWithReader::reader)) +
      stubInterlines(ourSoftWrappedDiffSideLayout.extendedLines(), their.map { it.editor.data }) +
      collapseInterlines(sliceInfo, renderCollapseInterline) +
      Intervals.droppingCollapsed().fromIntervals(softWrapStubInterlines)

  // Falls back to a fixed-width soft-wrap builder when the editor has no entity or the entity has
  // no layout.
  val linesLayout = LinesCache.fromText(data.text,
                                        inlays = data.inlays as IntervalsQuery<Long, Inlay>,
                                        interlines = interlines,
                                        softWrapBuilder = data.meta[EditorEntityKey]?.layout?.linesCache?.softWrapBuilder
                                                          ?: LinesCache.FixedWidthSoftWrapBuilder()
  ).slice(
    sliceInfo.slices,
    slicePadding,
    sliceInfo.padFirst,
    sliceInfo.padLast
  )

  // The line-status gutter is shown only when this side has a gutter extender.
  val newSettings = data.settings.assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showLineStatus),
                                        originalHost.editor.gutterExtender != null)

  return originalHost.editor.copy(
    data = originalHost.editor.data.copy(
      interlines = interlines,
      settings = newSettings,
      meta = originalHost.editor.data.meta.assoc(PaintCurrentLine, true),
      linesLayout = linesLayout
    )
  )
}

/**
 * Context value passed to buildDiffSlices when unchanged regions are collapsed.
 */
const val DiffContext: Long = 3

fun leftDiffMarkup(ourReader: DiffFragmentReader, theirReader: DiffFragmentReader, text: Text): Intervals<Long, MarkupData> =
  diffMarkup(ourReader = ourReader, theirReaders = listOf(theirReader), text = text, colors = leftMarkupColors)

fun rightDiffMarkup(ourReader: DiffFragmentReader, theirReader: DiffFragmentReader, text: Text): Intervals<Long, MarkupData> =
  diffMarkup(ourReader = ourReader, theirReaders = listOf(theirReader), text = text, colors = rightMarkupColors)

/**
 * Fragments that span zero lines on our side get no markup. Each remaining fragment adds its word
 * intervals and one interval for the whole fragment.
 */
fun diffMarkup(
  ourReader: DiffFragmentReader,
  theirReaders: List<DiffFragmentReader>,
  text: Text,
  colors: MarkupColors
): Intervals<Long, MarkupData> =
  Intervals.droppingCollapsed<Long, MarkupData>()
    .fromIntervals((0 until ourReader.fragmentCounts())
                     .filter { f -> ourReader.lineCount(f) > 0 }
                     .flatMap { fragmentIndex -> fragmentMarkup(ourReader, theirReaders, fragmentIndex, text, colors) })


@Suppress("LocalVariableName")
fun fragmentMarkup(
  ourReader: DiffFragmentReader,
  theirReaders: List<DiffFragmentReader>,
  fragmentIndex: Int,
  text: Text,
  colors: MarkupColors
): List<Interval<Long, MarkupData>> {
  // The only-ours color is used when every other side has zero lines in this fragment. With an
  // empty theirReaders list, all() is true, so the only-ours color is used as well.
  val fragmentColor =
    if (theirReaders.all { it.lineCount(fragmentIndex) == 0 }) {
      colors.onlyOurFragment
    }
    else {
      colors.notOnlyOurFragment
    }

  val fragmentPaintInterval =
    Interval(
      EditorLayoutEntity.nextId.incrementAndGet(),
      ourReader.paintRange(fragmentIndex),
      false,
      false,
      fragmentColor
    )
  // Word-level colors apply only to MODIFIED fragments. Their word lists are indexed by our word
  // index, so each of their lists must have at least as many entries as ours.
  val wordPaintIntervals =
    if (ourReader.fragmentType(fragmentIndex) == DiffFragmentType.MODIFIED) {
      val wordIsMovedAst = ourReader.wordIsMovedAst(fragmentIndex)
      val theirWords = theirReaders.map { it.wordRanges(fragmentIndex) }
      ourReader.wordRanges(fragmentIndex).mapIndexed { wordIndex, ourWordRange ->
        val wordColor = when {
          // The cases are checked in order. An empty range on our side means the word exists only
          // on their side. If our range is non-empty and every other side is empty at that index,
          // the word exists only on our side. A word flagged as moved gets the added-word color on
          // either side.
          ourWordRange.isEmpty() -> colors.onlyTheirWord
          theirWords.all { it[wordIndex].isEmpty() } -> colors.onlyOurWord
          wordIsMovedAst?.get(wordIndex) == true -> editorScheme.diffAddedWord
          else -> colors.notOnlyOurWord
        }
        Interval(
          EditorLayoutEntity.nextId.incrementAndGet(),
          ourWordRange,
          false,
          false,
          wordColor
        )
      }
    }
    else {
      emptyList()
    }
  // Word intervals come before the fragment interval in the result.
  return wordPaintIntervals + fragmentPaintInterval
}

/**
 * Returns no widgets when the editor's document is not writable. Otherwise, each fragment whose
 * type passes the filter gets a widget built from the chunk that applies our text to the other
 * editor.
 */
fun gutterWidgets(
  ourReader: DiffFragmentReader,
  theirReader: DiffFragmentReader,
  text: Text,
  editor: EditorEntity,
  filter: (DiffFragmentType) -> Boolean,
  widgetBuilder: (ApplyChunk) -> GutterWidget
): Intervals<Long, GutterWidget> =
  if (editor.document.writable) {
    Intervals.droppingCollapsed<Long, GutterWidget>()
      .fromIntervals((0 until ourReader.fragmentCounts())
                       .filter { f -> filter(ourReader.fragmentType(f)) }
                       .map { fragment ->
                         val chunk = buildChunk(ourReader, theirReader, fragment, text, editor)
                         gutterWidgetInterval(ourReader, fragment, text, widgetBuilder(chunk))
                       })
  }
  else {
    Intervals.empty()
  }

/**
 * Anchors the widget as a zero-length interval at the fragment's start offset.
 */
fun gutterWidgetInterval(
  reader: DiffFragmentReader,
  index: Int,
  text: Text,
  widget: GutterWidget
): Interval<Long, GutterWidget> =
  reader.startOffset(index).let { offset ->
    Interval(
      EditorLayoutEntity.nextId.incrementAndGet(),
      offset,
      offset,
      false,
      false,
      widget
    )
  }

/**
 * Pairs the source edit range with the target edit range of the same fragment index, and passes
 * the optional cleanup through unchanged.
 */
fun buildChunk(
  fromReader: DiffFragmentReader,
  toReader: DiffFragmentReader,
  index: Int,
  fromText: Text,
  toEditor: EditorEntity,
  cleanup: ((ChangeScope) -> Unit)? = null
): ApplyChunk =
  ApplyChunk(
    fromReader.editRange(index),
    toReader.editRange(index),
    fromText,
    toEditor,
    cleanup
  )

/**
 * Each ADDED fragment gets a diffAdded interline whose height follows the other side's line count
 * for that fragment.
 */
fun addedInterlines(
  ourReader: DiffFragmentReader,
  theirReader: DiffFragmentReader,
  text: Text,
  gutterContent: (@Composable ElnoviaContext.(Int) -> Unit)? = null
): Intervals<Long, Interline> =
  Intervals.droppingCollapsed<Long, Interline>()
    .fromIntervals((0 until ourReader.fragmentCounts())
                     .filter { f -> ourReader.fragmentType(f) == DiffFragmentType.ADDED }
                     .map { index ->
                       diffFragmentInterline(ourReader, listOf(theirReader), index, text, editorScheme.diffAdded,
                                             gutterContent?.let {
                                               // Binds the fragment index so that the gutter
                                               // content receives only the context.
                                               @Composable { ctx: ElnoviaContext -> it(ctx, index) }
                                             }
                       )
                     })

/**
 * Same as addedInterlines, but for DELETED fragments and the diffDeleted color.
 */
fun deletedInterlines(
  ourReader: DiffFragmentReader,
  theirReader: DiffFragmentReader,
  text: Text,
  gutterContent: (@Composable ElnoviaContext.(Int) -> Unit)? = null
): Intervals<Long, Interline> =
  Intervals.droppingCollapsed<Long, Interline>()
    .fromIntervals((0 until ourReader.fragmentCounts())
                     .filter { f -> ourReader.fragmentType(f) == DiffFragmentType.DELETED }
                     .map { index ->
                       diffFragmentInterline(ourReader, listOf(theirReader), index, text, editorScheme.diffDeleted,
                                             gutterContent?.let {
                                               @Composable { ctx: ElnoviaContext -> it(ctx, index) }
                                             }
                       )
                     })

/**
 * Adds filler only when the tallest other side has more lines than ours. For example, if ours has
 * 2 lines and theirs has 5, linesDiffCount is 3 and the height is LineBasedHeight(300). If the
 * difference is zero or negative, nothing is added.
 */
fun modifiedInterlines(
  ourReader: DiffFragmentReader,
  theirReaders: List<DiffFragmentReader>,
): Intervals<Long, Interline> =
  Intervals.droppingCollapsed<Long, Interline>()
    .fromIntervals((0 until ourReader.fragmentCounts())
                     .filter { f -> ourReader.fragmentType(f) == DiffFragmentType.MODIFIED }
                     .mapNotNull { index ->
                       val linesDiffCount = (theirReaders.maxOfOrNull { it.lineCount(index) } ?: 0) -
                                            ourReader.lineCount(index)
                       if (linesDiffCount > 0) {
                         val iha = DiffFragmentInterline(
                           LineBasedHeight(linesDiffCount * 100L),
                           Interline.Binding.BelowLine,
                           editorScheme.diffModified
                         )
                         // Anchors the filler on the fragment's last character, so that BelowLine
                         // places it after the fragment's last line. The value is clamped so that
                         // a fragment ending at offset 0 gives 0 rather than -1.
                         val offset = (ourReader.endOffsetExcluding(index) - 1L).coerceAtLeast(0L)
                         Interval(
                           EditorLayoutEntity.nextId.incrementAndGet(),
                           TextRange(offset, offset),
                           false,
                           false,
                           iha
                         )
                       }
                       else {
                         null
                       }
                     })

/**
 * Height is the largest line count among the other sides times 100, or 0 when there are none. The
 * interline spans the fragment's paint range.
 */
fun diffFragmentInterline(
  ourReader: DiffFragmentReader,
  theirReaders: List<DiffFragmentReader>,
  fragmentIndex: Int,
  @Suppress("UNUSED_PARAMETER") text: Text,
  color: TextAttributesKey,
  gutterContent: (@Composable ElnoviaContext.() -> Unit)? = null
): Interval<Long, Interline> {
  val binding =
    if (ourReader.startLine(fragmentIndex) > 0) {
      Interline.Binding.BelowLine
    }
    else {
      Interline.Binding.AboveLine
    }
  val iha = DiffFragmentInterline(
    LineBasedHeight((theirReaders.maxOfOrNull { it.lineCount(fragmentIndex) } ?: 0) * 100L),
    binding,
    color,
    gutterContent
  )
  return Interval(
    EditorLayoutEntity.nextId.incrementAndGet(),
    ourReader.paintRange(fragmentIndex),
    false,
    false,
    iha
  )
}

/**
 * For each line that needs extending, finds the other side's line containing theirLineStart and
 * copies every interline found there. Each copy keeps the same height and binding, is made
 * transparent, and is anchored at our line start, so both sides get the same extra height at that
 * point.
 */
private fun stubInterlines(
  lines: List<DiffSideLinesLayout.LineToExtend>,
  theirEditorsData: List<EditorData>
) = Intervals.droppingCollapsed<Long, Interline>()
  .fromIntervals(lines.flatMap { line ->
    val theirEditor = theirEditorsData[line.theirIndex]
    val theirLine = theirEditor.text.view().textLineAtOffset(line.theirLineStart.toInt())
    theirEditor.interlines.query(theirLine.fromChar, theirLine.toCharExcludingSeparator).filter { true }.map { interval ->
      Interval(
        EditorLayoutEntity.nextId.incrementAndGet(),
        line.ourLineStart,
        line.ourLineStart,
        false,
        false,
        DiffFragmentInterline(
          interval.data.height,
          interval.data.binding,
          editorScheme.transparent
        )
      )
    }
  })

/**
 * Each slice gets an AboveLine collapse marker, except the first slice when padFirst is false,
 * because nothing is hidden above it. When padLast is true, a BelowLine marker is added on the
 * last slice. Marker ids are slice positions. For example, with 3 slices, padFirst false and
 * padLast true, the ids are 1 and 2 (above) and 3 (below).
 */
private fun collapseInterlines(sliceInfo: SliceInfo, render: Boolean): Intervals<Long, Interline> =
  if (sliceInfo.slices.isEmpty()) {
    Intervals.empty()
  }
  else {
    val result = sliceInfo.slices
      .mapIndexedNotNull { index, range ->
        if (sliceInfo.padFirst || index != 0) {
          Interval(
            index.toLong(),
            range.first,
            range.last,
            false,
            false,
            CollapseInterline(Interline.Binding.AboveLine, render, index.toLong())
          )
        }
        else {
          null
        }
      }.toMutableList()
    val lastSlice = sliceInfo.slices.last()
    if (sliceInfo.padLast) {
      result.add(
        Interval(
          sliceInfo.slices.size.toLong(),
          lastSlice.first,
          lastSlice.last,
          false,
          false,
          CollapseInterline(Interline.Binding.BelowLine, render, sliceInfo.slices.size.toLong())
        ))
    }
    Intervals.droppingCollapsed<Long, Interline>().fromIntervals(result)
  }

/**
 * Uses a new PatchEntryBuilder for each call.
 */
fun patchEntry(left: DiffSideEditor?, right: DiffSideEditor?, diff: SideBySideDiff?, renderable: Boolean = true): PatchEntry? =
  PatchEntryBuilder().build(left, right, diff, renderable)

/**
 * Ranges the user has expanded come from the DiffExpansionHolder linked to this editor's entity.
 * There are none if the entity or the holder is missing. buildDiffSlices receives these ranges
 * together with the diff context.
 */
private fun slice(editorData: EditorData, reader: DiffFragmentReader): SliceInfo {
  val lines = editorData.text.view().textLines(false)
  val expanded = editorData.meta[EditorEntityKey]?.let { entity ->
    lookupOne(DiffExpansionHolder::editor, entity)?.expanded?.asIterable()?.map { interval -> LongRange(interval.from, interval.to) } ?: emptyList()
  } ?: emptyList()
  val slices = reader.buildDiffSlices(editorData.text, lines, DiffContext, expanded)
  return SliceInfo(slices, shouldPadFirst(slices, lines), shouldPadLast(slices, lines))
}

/**
 * True when the first slice starts below the document's first line, meaning hidden text lies above
 * it. An empty slice list gives false.
 */
internal fun shouldPadFirst(slices: List<LongRange>, lines: TextLines): Boolean =
  slices.firstOrNull()?.let { firstSlice -> !lines.atCharOffset(firstSlice.first).isFirstLine } ?: false

/**
 * True when the last slice ends before the document's last line. An empty slice list gives false.
 */
internal fun shouldPadLast(slices: List<LongRange>, lines: TextLines): Boolean =
  slices.lastOrNull()?.let { lastSlice -> !lines.atCharOffset(lastSlice.last).isLastLine } ?: false
