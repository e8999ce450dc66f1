/*
 * Builds one side of a side-by-side diff view by returning a copy of that side's editor with diff
 * colouring, gutter widgets and filler interlines. The filler interlines keep matching fragments
 * at the same height as the other side. diffEditor is the main path: it cuts the text into slices
 * around changes, merges interlines from several sources, and rebuilds a lines layout trimmed to
 * those slices. Markup, gutter and interline builders loop over fragment indices and read the same
 * index from our reader and from every other reader, so all readers must describe one shared
 * fragment list. Most intervals draw fresh ids from the shared counter EditorLayoutEntity.nextId.
 */
package fleet.diff.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.Intervals.Companion.droppingCollapsed
import andel.intervals.plus
import andel.lines.FixedWidthSoftWrapBuilder
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LineBasedHeight.Companion.ONE_LINE
import andel.lines.LineBasedHeight.Companion.ZERO
import andel.lines.LinesCache
import andel.lines.LinesLayout
import andel.lines.max
import andel.lines.slice
import andel.text.Text
import andel.text.TextLines
import andel.text.TextRange
import andel.text.textLineAtOffset
import andel.text.textLines

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities

import fleet.common.document.EditorEntity
import fleet.compose.theme.theme
import fleet.diff.common.DiffFragmentReader
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.SideBySideDiff
import fleet.diff.common.buildDiffSlices
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.layout
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.util.incrementAndGet
import fleet.util.singleOrNullOrThrow

import kotlin.ranges.LongRange

import elnovia.ElnoviaContext
import elnovia.model.editorScheme
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.PaintCurrentLine

/**
 * Number of unchanged lines kept around each change when slices are built; it is passed to
 * buildDiffSlices as context.
 */
private const val DiffContext = 3L

/**
 * Left-side palette. Text found only on this side gets deleted colours, empty ranges whose text
 * exists only on the other side get the added-empty colour, and shared fragments get modified
 * colours.
 */
private val leftMarkupColors =
  MarkupColors(
    onlyOurWord = editorScheme.diffDeletedWord,
    onlyOurFragment = editorScheme.diffDeleted,
    onlyTheirWord = editorScheme.diffAddedEmpty,
    notOnlyOurFragment = editorScheme.diffModified,
    notOnlyOurWord = editorScheme.diffModifiedWord,
  )

/**
 * Mirror of the left palette with added and deleted swapped; the colours for shared fragments are
 * identical.
 */
private val rightMarkupColors =
  MarkupColors(
    onlyOurWord = editorScheme.diffAddedWord,
    onlyOurFragment = editorScheme.diffAdded,
    onlyTheirWord = editorScheme.diffDeletedEmpty,
    notOnlyOurFragment = editorScheme.diffModified,
    notOnlyOurWord = editorScheme.diffModifiedWord,
  )

/**
 * Padding of one line handed to LinesLayout.slice around each visible slice.
 */
private val slicePadding = ONE_LINE

fun assoc(left: DiffSideEditor, right: DiffSideEditor): DiffSideEditor =
  assoc(left, listOf(right))

/**
 * Stores every side's data in our meta under DiffSideEditorsDataKey, with the other sides first
 * and our data appended last, and returns a copy of our editor carrying that meta.
 */
fun assoc(our: DiffSideEditor, theirs: List<DiffSideEditor>): DiffSideEditor {
  val thisWithTheirData =
    our.data.meta.assoc(DiffSideEditorsDataKey, (theirs.map { it.data } + our.data))
  return our.copy(data = our.data.copy(meta = thisWithTheirData))
}

/**
 * Appends markup, gutter widgets and interlines to the ones the editor already has; nothing
 * existing is removed.
 */
fun DiffSideEditor.applyMarkup(markup: DiffSideEditorMarkup): DiffSideEditor =
  copy(
    data =
      data.copy(
        markup = data.markup + markup.markup,
        gutterWidgets = data.gutterWidgets + markup.gutterWidgets,
        interlines = data.interlines + markup.interlines,
      )
  )

fun diffEditor(
  our: DiffSideEditorWithReader,
  their: DiffSideEditorWithReader,
  withCollapsed: Boolean = true,
  renderCollapseInterline: Boolean = false,
): DiffSideEditor =
  diffEditor(our, listOf(their), withCollapsed, renderCollapseInterline)

/**
 * The slices, the merged interlines and the rebuilt layout all derive from our text, so the text
 * stored in our editor data must match what our.reader describes.
 */
fun diffEditor(
  our: DiffSideEditorWithReader,
  their: List<DiffSideEditorWithReader>,
  withCollapsed: Boolean,
  renderCollapseInterline: Boolean,
): DiffSideEditor {
  val ourData = our.editor.data
  // With collapsing, only regions near changes plus expanded regions stay visible; without it, one
  // slice covers the whole text.
  val sliceInfo =
    if (withCollapsed) {
      slice(ourData, our.reader)
    } else {
      SliceInfo.singleSlice(ourData.text)
    }

  val diffSideLinesLayout =
    DiffSideLinesLayout(
      ourLayout = ourData.linesLayout,
      ourText = ourData.text,
      ourReader = our.reader,
      theirSlices = their.map { Triple(it.editor.data.text, it.editor.data.linesLayout, it.reader) },
    )

  // Each (offset, height) pair from extendedSoftWrappedLines becomes an empty-range, transparent
  // interline placed below that line.
  val softWrapStubInterlines =
    diffSideLinesLayout
      .extendedSoftWrappedLines()
      .map { (layoutOffset, height) ->
        val range = TextRange(layoutOffset, layoutOffset)
        Interval(
          EditorLayoutEntity.nextId.incrementAndGet(),
          range,
          false,
          false,
          DiffFragmentInterline(
            height = height,
            binding = Interline.Binding.BelowLine,
            backgroundColor = editorScheme.transparent,
          ),
        )
      }

  // Merged interlines: existing ones, height gaps for modified fragments, copies of the other
  // sides' interlines, collapse markers, and the soft-wrap padding above.
  val interlines =
    (our.editor.data.interlines + modifiedInterlines(our.reader, our.editor.data.linesLayout, their.map { it.reader }, their.map { it.editor.data.linesLayout }) +
      stubInterlines(diffSideLinesLayout.extendedLines(), their.map { it.editor.data }) +
      collapseInterlines(sliceInfo, renderCollapseInterline) +
      droppingCollapsed()
        .fromIntervals(softWrapStubInterlines))

  // Reuses the soft-wrap builder of the live editor's layout when the editor entity, layout and
  // cache are all reachable; otherwise it falls back to a fixed-width builder.
  val softWrapBuilder =
    our.editor.data.meta
      .get(EditorEntityKey)
      ?.layout
      ?.linesCache
      ?.softWrapBuilder ?: FixedWidthSoftWrapBuilder()

  // The layout is rebuilt from scratch with the merged interlines, so every interline added above
  // counts toward line heights before slicing.
  val layout =
    LinesCache
      .fromText(
        text = our.editor.data.text,
        inlays = our.editor.data.inlays,
        interlines = interlines,
        softWrapBuilder = softWrapBuilder,
      ).slice(sliceInfo.slices, slicePadding, sliceInfo.padFirst, sliceInfo.padLast)

  // showLineStatus is set true only when a gutter extender exists, and PaintCurrentLine is set
  // true in meta unconditionally.
  return our.editor.copy(
    data =
      our.editor.data.copy(
        settings =
          ourData.settings.assoc(
            EditorSettingsKey(EditorRenderingSettingsKeys.showLineStatus),
            our.editor.gutterExtender != null,
          ),
        meta =
          our.editor.data.meta.assoc(
            PaintCurrentLine,
            true,
          ),
        interlines = interlines,
        linesLayout = layout,
      )
  )
}

fun leftDiffMarkup(
  ourReader: DiffFragmentReader,
  theirReader: DiffFragmentReader,
  text: Text,
): Intervals<Long, MarkupData> =
  diffMarkup(ourReader, listOf(theirReader), text, leftMarkupColors)

fun rightDiffMarkup(
  ourReader: DiffFragmentReader,
  theirReader: DiffFragmentReader,
  text: Text,
): Intervals<Long, MarkupData> =
  diffMarkup(ourReader, listOf(theirReader), text, rightMarkupColors)

/**
 * Fragments with zero lines on our side are skipped, so text that exists only on the other side
 * gets no markup here.
 */
internal fun diffMarkup(
  ourReader: DiffFragmentReader,
  theirReaders: List<DiffFragmentReader>,
  text: Text,
  colors: MarkupColors,
): Intervals<Long, MarkupData> =
  droppingCollapsed().fromIntervals(
    (0..<ourReader.fragmentCounts())
      .filter { ourReader.lineCount(it) > 0 }
      .map { fragmentMarkup(ourReader, theirReaders, it, text, colors) }
      .flatten()
  )

fun fragmentMarkup(
  ourReader: DiffFragmentReader,
  theirReaders: List<DiffFragmentReader>,
  fragmentIndex: Int,
  text: Text,
  colors: MarkupColors,
): List<Interval<Long, MarkupData>> {
  // True when no other reader has lines in this fragment; with an empty list of readers, all()
  // yields true.
  val onlyOurFragment = theirReaders.all { it.lineCount(fragmentIndex) == 0 }

  val fragmentPaintInterval: Interval<Long, MarkupData> =
    Interval(
      EditorLayoutEntity.nextId.incrementAndGet(),
      ourReader.paintRange(fragmentIndex),
      false,
      false,
      colors.onlyOurFragment
        .takeIf { onlyOurFragment }
        ?: colors.notOnlyOurFragment,
    )

  // Word-level intervals exist only for MODIFIED fragments.
  val wordPaintIntervals: List<Interval<Long, MarkupData>> =
    if (ourReader.fragmentType(fragmentIndex) == DiffFragmentType.MODIFIED) {
      val wordIsMovedAst = ourReader.wordIsMovedAst(fragmentIndex) // may be null
      val theirReadersWordRanges = theirReaders.map { it.wordRanges(fragmentIndex) }
      // Word i on our side is matched with word i of each other reader, so every list returned by
      // their wordRanges must have an entry at each index our list has.
      ourReader.wordRanges(fragmentIndex).mapIndexed { i, range ->
        val id = colors.onlyTheirWord.takeIf { range.isEmpty() } ?: colors.onlyOurWord.takeIf { theirReadersWordRanges.all { it[i].isEmpty() } }
          // if word is moved, let it be styled as added
          ?: editorScheme.diffAddedWord.takeIf { wordIsMovedAst != null && wordIsMovedAst[i] }
          ?: colors.notOnlyOurWord

        Interval(EditorLayoutEntity.nextId.incrementAndGet(), range, false, false, id)
      }
    } else {
      emptyList()
    }

  // Word intervals come first, and the whole-fragment background interval is appended last.
  return wordPaintIntervals + fragmentPaintInterval
}

/**
 * Yields no widgets unless the editor's document is writable; the filter limits which fragment
 * types get a widget.
 */
fun gutterWidgets(
  ourReader: DiffFragmentReader,
  theirReader: DiffFragmentReader,
  text: Text,
  editor: EditorEntity,
  filter: (DiffFragmentType) -> Boolean,
  widgetBuilder: (ApplyChunk) -> GutterWidget,
): Intervals<Long, GutterWidget> =
  if (editor.document.writable) {
    droppingCollapsed().fromIntervals(
      (0..<ourReader.fragmentCounts())
        .filter { filter(ourReader.fragmentType(it)) }
        .map { idx ->
          val chunk = buildChunk(ourReader, theirReader, idx, text, editor)
          gutterWidgetInterval(ourReader, idx, text, widgetBuilder(chunk))
        }
    )
  } else {
    Intervals.empty()
  }

/**
 * The widget is a zero-width interval at the fragment's start offset.
 */
fun gutterWidgetInterval(reader: DiffFragmentReader, index: Int, text: Text, widget: GutterWidget): Interval<Long, GutterWidget> =
  reader.startOffset(index).let { pos ->
    Interval(
      EditorLayoutEntity.nextId.incrementAndGet(),
      pos,
      pos,
      false,
      false,
      widget,
    )
  }

/**
 * The chunk is framed from the receiving side: ourRange comes from toReader, ourEditor is
 * toEditor, and theirRange and theirText come from the source reader and fromText.
 */
fun buildChunk(fromReader: DiffFragmentReader, toReader: DiffFragmentReader, index: Int, fromText: Text, toEditor: EditorEntity, cleanup: ((ChangeScope) -> Unit)? = null): ApplyChunk =
  ApplyChunk(
    ourRange = fromReader.editRange(index),
    theirRange = toReader.editRange(index),
    theirText = fromText,
    ourEditor = toEditor,
    cleanup = cleanup
  )

/**
 * One interline per ADDED fragment, sized to the other side's fragment height; gutterContent, if
 * given, is bound to that fragment's index.
 */
fun addedInterlines(ourReader: DiffFragmentReader, theirReader: DiffFragmentReader, theirLayout: LinesLayout, text: Text, gutterContent: ((ElnoviaContext, Int) -> Unit)? = null): Intervals<Long, Interline> =
  droppingCollapsed().fromIntervals(
    (0..<ourReader.fragmentCounts())
      .filter { fragmentIndex -> ourReader.fragmentType(fragmentIndex) == DiffFragmentType.ADDED }
      .map { fragmentIndex ->
        diffFragmentInterline(ourReader, listOf(theirReader), listOf(theirLayout), fragmentIndex, text, editorScheme.diffAdded, gutterContent?.let { { context -> it(context, fragmentIndex) } })
      }
  )

/**
 * Same as addedInterlines, but for DELETED fragments and using the deleted colour.
 */
fun deletedInterlines(ourReader: DiffFragmentReader, theirReader: DiffFragmentReader, theirLayout: LinesLayout, text: Text, gutterContent: ((ElnoviaContext, Int) -> Unit)? = null): Intervals<Long, Interline> =
  droppingCollapsed().fromIntervals(
    (0..<ourReader.fragmentCounts())
      .filter { fragmentIndex -> ourReader.fragmentType(fragmentIndex) == DiffFragmentType.DELETED }
      .map { fragmentIndex ->
        diffFragmentInterline(ourReader, listOf(theirReader), listOf(theirLayout), fragmentIndex, text, editorScheme.diffDeleted, gutterContent?.let { { context -> it(context, fragmentIndex) } })
      }
  )

/**
 * For each MODIFIED fragment, only the shortfall of our side is filled. The gap starts at ZERO and
 * takes the largest (theirHeight - ourHeight), so a shorter other side adds nothing. For example,
 * 2 lines here against 5 on the other side gives a 3-line interline.
 */
fun modifiedInterlines(ourReader: DiffFragmentReader, ourLayout: LinesLayout, theirReaders: List<DiffFragmentReader>, theirLayouts: List<LinesLayout>): Intervals<Long, Interline> =
  droppingCollapsed().fromIntervals(
    (0..<ourReader.fragmentCounts())
      .filter { fragmentIndex -> ourReader.fragmentType(fragmentIndex) == DiffFragmentType.MODIFIED }
      .mapNotNull { fragmentIndex ->
        val ourHeight = measureHeight(ourReader, fragmentIndex, ourLayout)
        var diffHeight = ZERO
        theirReaders.zip(theirLayouts).forEach {(theirReader, theirLayout) ->
          val theirHeight = measureHeight(theirReader, fragmentIndex, theirLayout)
          diffHeight = max(diffHeight, theirHeight - ourHeight)
        }

        if (diffHeight > ZERO) {
          val interline = DiffFragmentInterline(
            height = diffHeight,
            binding = Interline.Binding.BelowLine,
            backgroundColor = editorScheme.diffModified,
          )
          // Anchors the interline on the fragment's last character so it hangs below its last
          // line; an exclusive end of 0 would give -1 and is clamped to 0.
          val start = (ourReader.endOffsetExcluding(fragmentIndex) - 1).coerceAtLeast(0)
          Interval(
            EditorLayoutEntity.nextId.incrementAndGet(),
            TextRange(start, start),
            false,
            false,
            interline,
          )
        } else {
          null
        }
      }
  )

/**
 * Height is the tallest matching fragment among the other sides, or ZERO when there are none.
 */
fun diffFragmentInterline(
  ourReader: DiffFragmentReader,
  theirReaders: List<DiffFragmentReader>,
  theirLayouts: List<LinesLayout>,
  fragmentIndex: Int,
  text: Text,
  color: TextAttributesKey,
  gutterContent: ((ElnoviaContext) -> Unit)? = null
): Interval<Long, Interline> {
  var height = ZERO
  theirReaders.zip(theirLayouts).forEach { (theirReader, theirLayout) ->
    val measure = measureHeight(theirReader, fragmentIndex, theirLayout)
    height = max(height, measure)
  }

  val interline =
    DiffFragmentInterline(
      height = height,
      binding = if (ourReader.startLine(fragmentIndex) > 0) Interline.Binding.BelowLine else Interline.Binding.AboveLine,
      backgroundColor = color,
      gutterContent = gutterContent,
    )
  return Interval(
    EditorLayoutEntity.nextId.incrementAndGet(),
    ourReader.paintRange(fragmentIndex),
    false,
    false,
    interline,
  )
}

/**
 * Height is the gap between the tops of the lines holding the fragment's start and exclusive end
 * offsets; start and end on the same line give ZERO.
 */
private fun measureHeight(reader: DiffFragmentReader, fragment: Int, layout: LinesLayout): LineBasedHeight {
  val from = layout.line(reader.startOffset(fragment))
  val to = layout.line(reader.endOffsetExcluding(fragment))
  return to.lineTop - from.lineTop
}

/**
 * Mirrors, at our line start, the interlines the other side has on the matching line. Copies keep
 * height and binding but are transparent, which keeps both sides aligned.
 */
private fun stubInterlines(lines: List<DiffSideLinesLayout.LineToExtend>, theirEditorsData: List<EditorData>) =
  droppingCollapsed().fromIntervals(
    lines
      .flatMap { line ->
        val theirEditorData = theirEditorsData[line.theirIndex]
        theirEditorData.text.view().textLineAtOffset(line.theirLineStart.toInt()).let { theirLine ->
          theirEditorData.interlines
            .query(theirLine.fromChar, theirLine.toCharExcludingSeparator)
            .filter(DiffModelStubInterlinesClosure1x1)
            .map {
              Interval(
                EditorLayoutEntity.nextId.incrementAndGet(),
                line.ourLineStart,
                line.ourLineStart,
                false,
                false,
                DiffFragmentInterline(
                  height = it.data.height,
                  binding = it.data.binding,
                  backgroundColor = editorScheme.transparent,
                ),
              )
            }
        }
      },
  )

/**
 * Builds one above-binding marker spanning each slice, plus a below-binding marker on the last
 * slice when padLast is set. Ids are slice indices rather than values from nextId.
 */
private fun collapseInterlines(
  sliceInfo: SliceInfo,
  render: Boolean,
): Intervals<Long, Interline> {
  if (sliceInfo.slices.isEmpty())
    return Intervals.empty()
  val intervals =
    sliceInfo.slices.mapIndexedNotNull { index, slice ->
      if (!sliceInfo.padFirst && index == 0)
        return@mapIndexedNotNull null
      Interval(
        index.toLong(),
        slice.first,
        slice.last,
        false,
        false,
        CollapseInterline(Interline.Binding.AboveLine, render, index),
      )
    }.toMutableList()
  val last = sliceInfo.slices.last()
  if (sliceInfo.padLast) {
    intervals.add(Interval(
      sliceInfo.slices.size.toLong(),
      last.first,
      last.last,
      false,
      false,
      CollapseInterline(Interline.Binding.BelowLine, render, sliceInfo.slices.size),
    ))
  }
  return droppingCollapsed().fromIntervals(intervals)
}

fun patchEntry(left: DiffSideEditor?, right: DiffSideEditor?, diff: SideBySideDiff?, renderable: Boolean = true): PatchEntry? {
  return PatchEntryBuilder().build(left, right, diff, renderable)
}

@Composable
fun ElnoviaContext.patchEntry(pluginScope: PluginScope, left: DiffEditorEntity?, right: DiffEditorEntity?, diff: SideBySideDiff?, renderable: Boolean = true): PatchEntry? {
  return patchEntry(
    maybeEditorForDiff(pluginScope, left, theme),
    maybeEditorForDiff(pluginScope, right, theme),
    diff,
    renderable
  )
}

/**
 * Slices come from the diff plus any regions the user expanded, read from the DiffExpansionHolder
 * attached to the editor entity. Without an entity or holder, nothing is expanded.
 */
private fun slice(editorData: EditorData, reader: DiffFragmentReader): SliceInfo {
  val textLines = editorData.text.view().textLines(inclusiveLineBreak = false)
  val expandedRegions =
    editorData.meta
      .get(EditorEntityKey)
      ?.let { editorEntity ->
        entities(EditorComponentEntity.editorAttr, editorEntity).filterIsInstance<DiffExpansionHolder>().singleOrNullOrThrow()?.expanded
      }?.asIterable()?.map { region -> region.from..region.to } ?: emptyList()
  val slices =
    buildDiffSlices(
      reader = reader,
      text = editorData.text,
      textLines = textLines,
      context = DiffContext,
      expandedRegions =
        expandedRegions,
    )

  return SliceInfo(slices, shouldPadFirst(slices, textLines), shouldPadLast(slices, textLines))
}

/**
 * padFirst is true when the first slice starts after the document's first line, and padLast is
 * true when the last slice ends before the last line. Both are false when there are no slices.
 */
private fun shouldPadFirst(slices: List<LongRange>, lines: TextLines) = slices.firstOrNull()?.let { !lines.atCharOffset(it.first).isFirstLine } ?: false
private fun shouldPadLast(slices: List<LongRange>, lines: TextLines) = slices.lastOrNull()?.let { !lines.atCharOffset(it.last).isLastLine } ?: false
