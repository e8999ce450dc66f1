/*
 * Draws the editor's git gutter: a blame column with a commit date and author for each line, and a
 * narrow status bar that marks added, modified, deleted and conflicting lines. Blame labels are
 * shaped once on the main thread into maps keyed by label text. blameWidth turns those maps into
 * column widths, and blameInfo and BlameChunkDateAndAuthor draw from the same maps. For the status
 * bar, buildDiffChunk and conflictLines produce a DiffChunk for the visible range, lineStatus
 * reads each line's status from it, and lineStatusRect collects the rectangles to paint. Hover is
 * shared through one mutable line-number state: linePointerInput passes it to its Enter and Exit
 * handlers, and lineStatusRect reads it to choose colors and widths.
 */
package fleet.git.frontend

import kotlin.math.ceil
import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.lines.Interline
import andel.lines.Line
import andel.text.Text

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.onClick
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import fleet.common.document.EditorEntity
import fleet.compose.foundation.culling.layout.CullingLayout
import fleet.compose.theme.contrast
import fleet.compose.theme.density
import fleet.compose.theme.theme
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.components.modifiers.menu
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.util.ceil
import fleet.diff.frontend.ConflictMarkupEntity
import fleet.diff.frontend.DiffChunk
import fleet.diff.frontend.DiffInterline
import fleet.diff.frontend.DocumentDiff
import fleet.diff.frontend.GutterDiffLineStatus
import fleet.diff.frontend.GutterDiffLineType
import fleet.diff.frontend.buildDiffChunk
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.editor.GutterExtender
import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.gutterPadding
import fleet.frontend.ui.editor.lineStatusWidth
import fleet.frontend.ui.editor.lineStatusWidthWithoutHover
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.util.letIf

import it.unimi.dsi.fastutil.longs.LongOpenHashSet

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.editorScheme
import elnovia.ui.components.triggerToShortcut
import elnovia.windowManagement.extensions.isDispatchThread
import elnovia.windowManagement.extensions.windowManager

/**
 * Returns one layout per distinct label text, so two chunks with the same date share one entry; a
 * null chunk list gives an empty map.
 */
internal fun shapeBlameLabels(
  textStyle: TextStyle,
  blameChunks: Iterable<BlameChunk>?,
  getLabel: (BlameChunk) -> String,
  fontFamilyResolver: FontFamily.Resolver,
  density: Density,
): Map<String, TextLayoutResult> {
  // Fails fast with an IllegalArgumentException on any other thread.
  require(windowManager().isDispatchThread()) { "Text shaping outside of the main thread is not safe" }
  // cache size 0: every distinct label is measured once below
  val textMeasurer = TextMeasurer(fontFamilyResolver, density, LayoutDirection.Ltr, 0)
  return buildMap {
    blameChunks?.forEach { blameChunk ->
      val label = getLabel(blameChunk)
      // Only the first chunk with a given label is measured; later duplicates reuse that layout,
      // which keeps the number of shaping passes equal to the number of distinct labels.
      if (!containsKey(label)) {
        put(label, textMeasurer.measure(label, textStyle, skipCache = true))
      }
    }
  }
}

/**
 * Returns the date column width first and the name column width second, both sized to the widest
 * shaped label.
 */
@Composable
internal fun ElnoviaContext.blameWidth(
  dates: Map<String, TextLayoutResult>,
  names: Map<String, TextLayoutResult>,
): Pair<Dp, Dp> {
  // The widest layout in pixels is rounded up to a whole pixel before conversion, so text is never
  // clipped by a fractional width; for example 73.2 px at density 2 becomes 74 px, which is 37dp.
  val dateWidth = with(density) {
    dates.values.maxOfOrNull { layoutResult -> layoutResult.multiParagraph.width }?.let { ceil(it).toDp() }
  } ?: 0.dp

  val nameWidth = with(density) {
    names.values.maxOfOrNull { layoutResult -> layoutResult.multiParagraph.width }?.let { ceil(it).toDp() }
  } ?: 0.dp

  // Padding is added only when a column has content, so an empty map collapses that column to 0dp
  // instead of leaving blank padding; the date gets 8dp plus one gutterPadding, the name gets
  // gutterPadding on both sides.
  return (if (dateWidth > 0.dp) dateWidth + 8.dp + gutterPadding else dateWidth) to
    if (nameWidth > 0.dp) nameWidth + gutterPadding * 2 else nameWidth
}

@Composable
internal fun ElnoviaContext.blameInfo(
  visibleLine: GutterExtender.VisibleLine,
  blameChunk: Interval<Long, HeatedBlameChunk>?,
  lineStatuses: DiffChunk?,
  blameWidth: Dp,
  dateWidth: Dp,
  firstLine: Boolean,
  dates: Map<String, TextLayoutResult>,
  names: Map<String, TextLayoutResult>,
  blame: GitBlameEntity,
) {
  // The diff status of this line and of the next line decide both the background color and whether
  // a deletion marker touches this row.
  val lineNumber = visibleLine.text.lineNumber
  val gutterDiffLine = lineStatuses?.getStatus(lineNumber)
  val lineStatusColor = when (gutterDiffLine?.type) {
    GutterDiffLineType.ADDED -> theme.textAttrs(editorScheme.diffAdded).backgroundColor
    GutterDiffLineType.MODIFIED -> theme.textAttrs(editorScheme.diffModified).backgroundColor
    GutterDiffLineType.DELETED -> theme.textAttrs(editorScheme.diffDeleted).backgroundColor
    else -> null
  }

  // A deleted status still gets the blame interactions below, unlike added or modified lines.
  val deleted = gutterDiffLine?.type == GutterDiffLineType.DELETED
  val deletedNext = lineStatuses?.getStatus(lineNumber + 1L)?.type == GutterDiffLineType.DELETED
  val pluginScope = LocalPluginScope.current
  val window = LocalWindowEntity.current

  // Tooltip, click and context menu are attached only when a blame chunk exists and the line is
  // unchanged or deleted; added and modified lines have no commit to show, and the non-null
  // assertion relies on this guard.
  val modifier = Modifier.width(blameWidth).letIf(blameChunk != null && (lineStatusColor == null || deleted)) {
    val chunk = blameChunk!!.data.guilty
    it.tooltip { Column(content = GitGutterBlameInfoModifierClosure1x1x1(chunk)) }
      .clickable({ blameClickHandler(blame, chunk, pluginScope, window) })
      .menu {
        listOf(
          MenuItem.Action(
            "Close Git Blame",
            shortcut = triggerToShortcut(CommonTrigger.Cancel),
            callback = GitGutterBlameInfoModifierClosure1x3x1(pluginScope, blame),
          ),
          MenuItem.Action(
            "Show Diff",
            callback = GitGutterBlameInfoModifierClosure1x3x2(blame, chunk, pluginScope, window),
          ),
        )
      }
  }
  Row(modifier, content = {
    Box(
      propagateMinConstraints = true,
      content = GitGutterBlameInfoClosure1x1(blameChunk, visibleLine, firstLine, dates, names, dateWidth, deleted, lineStatusColor, deletedNext, blameWidth),
    )
  })
}

/**
 * Runs in a saga tied to the repository, so the commit lookup and navigation happen off the
 * composition.
 */
internal fun blameClickHandler(
  blame: GitBlameEntity,
  chunk: BlameChunk,
  pluginScope: PluginScope,
  window: WindowEntity,
) {
  pluginScope.saga(blame.repository, name = "open commit from blame") {
    // A commit already in the repository is used only if its parents are loaded; otherwise it is
    // loaded through git, and a null result ends the saga without navigating.
    val commit = blame.repository.findCommit(chunk.commit)?.takeIf { it.parentsLoaded }
      ?: blame.repository.withGitOrNotification("open commit", GitGutterBlameClickHandlerCommitClosure1x1(blame, chunk))
      ?: return@saga
    // The history tab opens in a new tab with the commit selected, then the commit tab replaces
    // the default tab; this order keeps the commit tab the last one shown.
    navigate(
      gitHistoryTabTypeId,
      GitHistoryTabLocation.Repository(commit.repository.worktree, select = commit.asRef()),
      ShowOpts(newTab = true, replaceDefaultTab = false, window = window),
    )
    commit.showCommitTab(blame.fileAddress, ShowOpts(replaceDefaultTab = true, window = window))
  }
}

@Composable
internal fun ElnoviaContext.BlameChunkDateAndAuthor(
  blameChunk: HeatedBlameChunk,
  dates: Map<String, TextLayoutResult>,
  names: Map<String, TextLayoutResult>,
  dateWidth: Dp,
  topHalfLeading: Dp,
  baseline: Dp,
  lastLine: Boolean,
  modifier: Modifier = Modifier,
) {
  // Text color is the dimmed theme color adjusted for the current contrast setting.
  val color = theme[ThemeKeys.textDimmed].applyAlpha(contrast)
  // Both paddings are rounded to whole pixels so date and name columns line up with the pixel
  // widths that blameWidth produced.
  val datePadding = density.run { 8.dp.roundToPx().toFloat() }
  val namePadding = density.run { gutterPadding.roundToPx().toFloat() }
  // The layout takes the full maximum size it is given and leaves placement of the date and name
  // to the content block.
  CullingLayout(modifier) { constraints: Constraints ->
    layout(
      constraints.maxWidth,
      constraints.maxHeight,
      content = GitGutterBlameChunkDateAndAuthorClosure1x1(lastLine, dates, blameChunk, color, datePadding, baseline, topHalfLeading, names, dateWidth, namePadding),
    )
  }
}

@Composable
internal fun ElnoviaContext.lineStatus(
  visibleLine: GutterExtender.VisibleLine,
  documentDiff: DocumentDiff?,
  lineStatuses: DiffChunk,
  defaultColor: Color?,
  editorEntity: EditorEntity,
  interlines: IntervalsQuery<Long, Interline>,
  text: Text,
) {
  // Statuses of this line and the next line decide which line a click or hover on this row refers
  // to.
  val lineNumber = visibleLine.text.lineNumber
  val lineStatus = lineStatuses.getStatus(lineNumber).type
  val nextLineStatus = lineStatuses.getStatus(lineNumber + 1).type

  // Unchanged and conflicting lines are clickable only when the next line is a deletion; the click
  // then targets lineNumber + 1, the deleted line whose marker is drawn at this row's bottom edge.
  val linePointerModifier = when (lineStatus) {
    GutterDiffLineType.CONFLICT,
    GutterDiffLineType.SAME -> {
      when (nextLineStatus) {
        GutterDiffLineType.DELETED -> {
          Modifier.linePointerInput(
            diff = documentDiff, editorEntity = editorEntity,
            hoveredStatusLineNumber = visibleLine.hoveredStatusLineNumber, lineNumber = lineNumber + 1,
            revertible = true,
          )
        }
        else -> {
          Modifier
        }
      }
    }
    else -> {
      Modifier.linePointerInput(
        diff = documentDiff, editorEntity = editorEntity,
        hoveredStatusLineNumber = visibleLine.hoveredStatusLineNumber, lineNumber = lineNumber,
        revertible = true,
      )
    }
  }

  // Each entry pairs a drawing block with its offset inside the status bar.
  val lineStatusesRects = lineStatusRect(visibleLine, lineStatuses, defaultColor, interlines, text, visibleLine.hoveredStatusLineNumber)
  // The canvas spans the full hover width and the row's full height, so the clickable area does
  // not shrink while the bar is drawn narrower.
  Canvas(linePointerModifier.size(width = lineStatusWidth, height = visibleLine.metrics.totalHeight)) {
    for ((dpOffset, block) in lineStatusesRects) {
      val offset = dpOffset.toOffset()
      translate(offset.x, offset.y) {
        block()
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.fullLineStatusRect(
  visibleLine: GutterExtender.VisibleLine,
  gutterDiffLine: GutterDiffLineStatus,
  isHovered: Boolean,
  text: Text,
  interlines: IntervalsQuery<Long, Interline>,
  color: Color,
): Pair<DpOffset, DrawScope.() -> Unit> {

  // A block made of a single line drops the interline space above it.
  val hideLineStatusOnTop = gutterDiffLine.isFirstLine && gutterDiffLine.isLastLine
  // The last line of a block drops the space below it unless a diff interline sits at the line's
  // start; on the document's final line the query point is the end of the text.
  val hideLineStatusOnBottom = gutterDiffLine.isLastLine && run {
    val firstChar = if (visibleLine.text.lineNumber == text.lineCount) text.charCount else visibleLine.text.fromChar
    interlines.query(firstChar, firstChar).none { it.data is DiffInterline }
  }
  val paddingTop = if (hideLineStatusOnTop) {
    visibleLine.metrics.interlineHeightAbove
  } else 0.dp
  val paddingBottom = if (hideLineStatusOnBottom) {
    visibleLine.metrics.interlineHeightBelow
  } else 0.dp

  // Height is the row height minus the trimmed spacing, and the rectangle is shifted down by
  // paddingTop so it covers only the text part of the row.
  val height = visibleLine.metrics.totalHeight - paddingTop - paddingBottom
  val width = animatedGutterSize(isHovered)

  val lineStatusRect = fun DrawScope.() {
    // Width and height are rounded to whole pixels so adjacent rows meet without gaps or overlap.
    drawGitLineStatus(color, Size(width.roundToPx().toFloat(), height.roundToPx().toFloat()))
  }
  return Pair(DpOffset(x = 0.dp, y = paddingTop), lineStatusRect)
}

internal fun DrawScope.drawGitLineStatus(color: Color, size: Size, topLeft: Offset = Offset.Zero) {
  drawRect(color, topLeft, size)
}

/*
 * Collects the status rectangle of the line and the markers of deleted lines right above or below it,
 * each with the offset to draw it at
 */
@Composable
private fun ElnoviaContext.lineStatusRect(
  visibleLine: GutterExtender.VisibleLine,
  lineStatuses: DiffChunk,
  defaultColor: Color?,
  interlines: IntervalsQuery<Long, Interline>,
  text: Text,
  hoveredStateLineNumber: State<Long?>,
): List<Pair<DpOffset, DrawScope.() -> Unit>> {
  // Hover state is read here, so this composable recomposes whenever the hovered line changes.
  val lineNumber = visibleLine.text.lineNumber
  val hoveredLineNumber by hoveredStateLineNumber
  val gutterDiffLine = lineStatuses.getStatus(lineNumber)
  val result = mutableListOf<Pair<DpOffset, DrawScope.() -> Unit>>()
  // A full-height rectangle is drawn for changed lines, or for any line when a default color is
  // given; an unchanged line with no default color gets nothing.
  if (gutterDiffLine.type !in setOf(GutterDiffLineType.SAME, GutterDiffLineType.DELETED) || defaultColor != null) {
    val isHovered = if (gutterDiffLine.type !in setOf(GutterDiffLineType.SAME, GutterDiffLineType.DELETED)) {
      // A changed line counts as hovered when the hovered line lies in the same changed range, so
      // hovering one line widens the whole block.
      hoveredLineNumber?.let { lineStatuses.checkInOneRange(lineNumber, it) } ?: false
    } else false
    val colorFullRect = getLineStatusColor(gutterDiffLine.type, defaultColor, isHovered)
    val (placeAt, drawBlock) = fullLineStatusRect(visibleLine, gutterDiffLine, isHovered, text, interlines, color = colorFullRect)
    result += Pair(placeAt, drawBlock)
  }
  // The top deletion marker is drawn only on the first visual row of a wrapped line, so it appears
  // once per line.
  if (visibleLine.layout.from == visibleLine.text.fromChar && gutterDiffLine.type == GutterDiffLineType.DELETED) {
    val isTopHovered = hoveredLineNumber == lineNumber
    val colorTop = getLineStatusColor(GutterDiffLineType.DELETED, null, isTopHovered)
    val size = animatedGutterSize(isTopHovered)
    // The marker is 1.5 times as tall as it is wide; a width of 4dp gives a 6dp-tall marker.
    val rect = DpRect(size = DpSize(width = size, height = size * 1.5f), origin = DpOffset.Zero)
    val deletedTop = GitGutterLineStatusRectDeletedTopClosure(rect, colorTop)
    result += Pair(DpOffset.Zero, deletedTop)
  }
  // The bottom marker goes on the last visual row when the next line is deleted, and it counts as
  // hovered when that next line is the hovered one.
  if (visibleLine.layout.to == visibleLine.text.toCharIncludingSeparator && lineStatuses.getStatus(lineNumber + 1).type == GutterDiffLineType.DELETED) {
    val isBottomHovered = hoveredLineNumber == lineNumber + 1
    val colorBottom = getLineStatusColor(GutterDiffLineType.DELETED, null, isBottomHovered)
    val size = animatedGutterSize(isBottomHovered)
    val rect = DpRect(size = DpSize(width = size, height = size * 1.5f), origin = DpOffset.Zero)
    val deletedBottom = GitGutterLineStatusRectDeletedBottomClosure(rect, colorBottom)
    // It is placed so that its bottom edge meets the row's bottom; with a 6dp marker on a 20dp row
    // it starts at 14dp.
    result += Pair(DpOffset(x = 0.dp, y = visibleLine.metrics.totalHeight - size * 1.5f), deletedBottom)
  }
  return result
}

@Composable
private fun ElnoviaContext.animatedGutterSize(
  isHovered: Boolean,
): Dp {
  // Animates between the hover width and the resting width over 50 ms with no delay.
  return animateDpAsState(if (isHovered) lineStatusWidth else lineStatusWidthWithoutHover, animationSpec = tween(50, 0)).value
}

@Composable
internal fun ElnoviaContext.getLineStatusColor(
  type: GutterDiffLineType?,
  defaultColor: Color?,
  isHovered: Boolean,
): Color {
  // Added, modified and deleted lines use a brighter color while hovered; conflicts use one color
  // regardless of hover.
  return when (type) {
    GutterDiffLineType.ADDED -> if (isHovered) {
      theme[ThemeKeys.gitDiffBackgroundAdded]
    } else {
      theme[ThemeKeys.gitDiffBackgroundAddedInactive]
    }
    GutterDiffLineType.MODIFIED -> if (isHovered) {
      theme[ThemeKeys.gitDiffBackgroundModified]
    } else {
      theme[ThemeKeys.gitDiffBackgroundModifiedInactive]
    }
    GutterDiffLineType.DELETED -> if (isHovered) {
      theme[ThemeKeys.gitDiffBackgroundDeleted]
    } else {
      theme[ThemeKeys.gitDiffBackgroundDeletedInactive]
    }
    GutterDiffLineType.CONFLICT -> {
      theme[ThemeKeys.gitDiffBackgroundConflict]
    }
    else -> {
      // Any other type falls back to the caller's default color and throws when none was given.
      defaultColor ?: error("Unreachable")
    }
  }
}

/**
 * The same MutableState instance is given to both pointer handlers, and lineStatusRect reads it to
 * decide hover.
 */
internal fun Modifier.linePointerInput(
  diff: DocumentDiff?,
  editorEntity: EditorEntity,
  hoveredStatusLineNumber: MutableState<Long?>,
  lineNumber: Long,
  revertible: Boolean,
) =
  noriaComposed { elnoviaContext ->
    with(elnoviaContext) {
      // The plugin scope is read inside the composed modifier so the click handler runs in the
      // scope of the current composition.
      val pluginScope = LocalPluginScope.current
      Modifier
        .onClick(onClick = GitGutterLinePointerInputClosure1x1x1(diff, lineNumber, editorEntity, pluginScope, revertible))
        .pointerHoverIcon(PointerIcon.Hand)
        .onPointerEvent(PointerEventType.Enter, onEvent = GitGutterLinePointerInputClosure1x1x2(hoveredStatusLineNumber, lineNumber))
        .onPointerEvent(PointerEventType.Exit, onEvent = GitGutterLinePointerInputClosure1x1x3(hoveredStatusLineNumber, lineNumber))
    }
  }

// The five most recent commits take the upper half of the alpha range, older ones share the rest
@Composable
internal fun ElnoviaContext.blameChunkColor(heat: Int, count: Int): Color {
  // Worked example with count 10: index 10 gets alpha 1.0, index 5 gets 0.5, and index 0 gets
  // 0.25.
  val index = count - heat
  val highPriorityCommits = 5
  val highPriorityMin = 0.5f
  val lowPriorityMin = 0.25f
  val color = theme[ThemeKeys.gitDiffBackgroundBlame]
  // With no commits there is nothing to rank, so the theme color is returned unchanged and the
  // division by count below is never reached.
  if (count == 0) {
    return color
  }
  if (count < highPriorityCommits) {
    // With fewer than five commits the whole range from 0.25 to 1 is used; count 4 and index 2
    // give 0.25 + 0.75 * 2 / 4 = 0.625.
    return color.applyAlpha(lowPriorityMin + (1 - lowPriorityMin) * index / count)
  }
  val lowPriorityCommits = count - highPriorityCommits
  // The top five indexes map linearly onto 0.5 to 1 and every lower index onto 0.25 to 0.5.
  if (index >= lowPriorityCommits) {
    return color.applyAlpha(highPriorityMin + (1 - highPriorityMin) * (index - lowPriorityCommits) / highPriorityCommits)
  }
  return color.applyAlpha(lowPriorityMin + (highPriorityMin - lowPriorityMin) * index / lowPriorityCommits)
}

/** The offset in pixels of this offset in dp, at the density of the drawing it is used in. */
context(density: Density)
internal fun DpOffset.toOffset(): Offset = with(density) { Offset(x.toPx(), y.toPx()) }

/**
 * Builds a gutter provider over the given diff, skipping the fragments whose indexes are listed in
 * excludeFragments.
 */
fun makeGutterExtenderProviderForDiff(
  documentDiff: DocumentDiff?,
  excludeFragments: Set<Int> = emptySet(),
): GutterExtenderProvider =
  GutterExtenderProvider(GitGutterMakeGutterExtenderProviderForDiffClosure(documentDiff, excludeFragments))

/**
 * Builds the gutter provider for the blame column from a shared closure that takes no arguments.
 */
fun GitBlameGutterExtenderProviderImpl(): GutterExtenderProvider =
  GutterExtenderProvider(GitGutterGitBlameGutterExtenderProviderImplClosure)

/**
 * Without a diff the whole requested range is reported as unchanged, so callers always get a
 * DiffChunk covering fromLine through toLineInclusive.
 */
internal fun buildDiffChunk(
  documentDiff: DocumentDiff?,
  fromLine: Long,
  toLineInclusive: Long,
  excludedFragments: Set<Int> = setOf(),
  conflictLines: LongOpenHashSet = LongOpenHashSet(),
): DiffChunk = documentDiff?.let { diff ->
  buildDiffChunk(diff.diff.rightReader(diff.document.text), fromLine, toLineInclusive, excludedFragments, conflictLines = conflictLines)
} ?: DiffChunk.same(fromLine, toLineInclusive)

/**
 * Returns the indexes of visible lines whose first character falls inside a conflict interval; a
 * null conflicts entity gives an empty set.
 */
internal fun conflictLines(
  conflicts: ConflictMarkupEntity?,
  visibleLines: List<Line>,
) = LongOpenHashSet(visibleLines.mapNotNull { visibleLine ->
  conflicts?.intervals?.query(visibleLine.from, visibleLine.from)?.firstOrNull()?.let { visibleLine.lineIdx }
})
