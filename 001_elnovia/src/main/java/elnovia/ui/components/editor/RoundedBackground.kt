/*
 * Draws the editor's text and in-text widget backgrounds on a canvas, merging them into shapes
 * with chosen corners. EditorBackgrounds matches in-text widgets to caret selections.
 * renderInTextBackgrounds then builds one BackgroundIds per draw and turns each visual line's
 * chunk and widget ranges into merged BackgroundRange values. getCornerBackgroundGroups then
 * shapes every edge from the lines directly above and below. BackgroundIds is the state they
 * share: it hands out ids, keeps an id across lines when a background resumes at the same text
 * offset, records stacking and orders what is painted. Line order matters, because ids carry over
 * only from lines handled earlier and corners look only at adjacent list entries.
 */
package elnovia.ui.components.editor

import andel.lines.Inlay

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.util.middle
import fleet.compose.theme.util.round

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

import elnovia.ElnoviaContext
import elnovia.model.editorScheme
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.core.focusState

/**
 * Splits at the first occurrence of delimiter and drops the delimiter itself; for example, [a, b,
 * c, d] split by c gives [a, b] and [d]. When the delimiter is absent, the whole list comes first
 * and the second part is empty. Both parts come from subList, so they are views of the receiver.
 */
fun <T> List<T>.splitByElement(delimiter: T): Pair<List<T>, List<T>> {
  val index = indexOf(delimiter)
  return if (index != -1) {
    val firstPart = subList(0, index)
    val secondPart = subList(index + 1, size)
    firstPart to secondPart
  } else {
    return this to emptyList()
  }
}

@Composable
fun ElnoviaContext.EditorBackgrounds(
  editorData: EditorData,
  editorViewport: EditorViewport,
  monospacedFontMetrics: MonospacedFontMetrics,
  editorWidth: Dp,
  modifier: Modifier = Modifier,
) {
  val inTextWidgets = preprocessWidgets(editorData, editorViewport.widgets)

  // Both the unfocused and focused selection backgrounds are collected, and keys without a
  // background color are dropped, so the set may hold zero, one or two colors.
  val selectionColors = listOf(
    getTheme().textAttrs(editorScheme.selection),
    getTheme().textAttrs(editorScheme.selectionFocused)
  ).mapNotNull { it.backgroundColor }.toSet()
  Canvas(modifier, { renderInTextBackgrounds(inTextWidgets, editorViewport, monospacedFontMetrics, editorWidth, selectionColors) })
}

/**
 * Keeps only InText widgets that paint selection and sit inside some caret's selection, and gives
 * each the pixel bounds and theme background of that selection.
 */
@Composable private fun ElnoviaContext.preprocessWidgets(
  editorData: EditorData,
  widgets: Collection<EditorWidget>
): List<InTextWidget> {
  val focused = read(focusState())

  // Each caret becomes interval data tagged with the selection attributes key its highlighter
  // picks for the current focus state.
  val caretIntervals = (editorData.auxCarets + editorData.mainCaret).map { c ->
    val caretStyle = editorData.caretsHighlighter(this, c, focused)
    multiCaretToInterval(c, caretStyle.selectionTextAttrsKey(focused))
  }

  return widgets.filter { it.widgetType is WidgetType.InText }.mapNotNull { widget ->
    val widgetType = widget.widgetType as WidgetType.InText
    val attrsKey = if (widgetType.paintSelection) {
      // The binding decides which side of the offset counts. For a selection from 10 to 20, an
      // AfterRange widget matches at offsets 11 to 20, and a BeforeRange widget matches at offsets
      // 10 to 19. Only the first matching interval is used.
      caretIntervals.flatten()
        .firstOrNull {
          (widgetType.binding == Inlay.Binding.AfterRange && it.from < widgetType.offset && it.to >= widgetType.offset) ||
          (widgetType.binding == Inlay.Binding.BeforeRange && it.from <= widgetType.offset && it.to > widgetType.offset)
        }
        ?.data as TextAttributesKey?
    } else { null }
    // Widgets outside every selection, or not painting selection, produce no entry.
    attrsKey ?: return@mapNotNull null
    val offset = widgetType.offset
    val left = widget.node.position.x.toFractionalPx().round()
    val right = (widget.node.position.x + widget.node.width).toFractionalPx().round()
    val color = getTheme().textAttrs(attrsKey).backgroundColor
    val borderColor = getTheme().textAttrs(attrsKey).borderColor
    val rounded = IslandsLayoutLocals.useRoundedSelection.current
    val fullLine = getTheme().textAttrs(attrsKey).fullLine
    val extendToLineEndOnLineCorner = getTheme().textAttrs(attrsKey).extendToLineEndOnLineCorner
    val background = Background(
      color = color,
      border = borderColor,
      fullLine = fullLine,
      rounded = rounded,
      extendToLineEndOnLineCorner = extendToLineEndOnLineCorner
    )
    InTextWidget(offset, left, right, background)
  }
}

/**
 * Must run inside the Canvas draw pass. BackgroundIds is created fresh here, so ids and stacking
 * records last for a single draw.
 */
internal fun DrawScope.renderInTextBackgrounds(
  inTextWidgets: List<InTextWidget>,
  editorViewport: EditorViewport,
  monospacedFontMetrics: MonospacedFontMetrics,
  editorWidth: Dp,
  selectionColors: Set<Color>
) {
  val backgroundIds = BackgroundIds(selectionColors)
  // Widgets are keyed by the document line of their offset, and each offset is expected to resolve
  // to a viewport line.
  val lineToWidgets = inTextWidgets.groupBy { editorViewport.lineAtOffset(it.offset)!!.lineNumber }
  val backgroundGroups = editorViewport.textChunks.values.groupBy { it.visualLineNumber }.map { (lineNumber, chunks) ->
    val widgets = lineToWidgets[lineNumber.toLong()] ?: emptyList()
    // The character width is passed twice, so the extra width hung after a newline equals one
    // character cell.
    getBackgroundGroupsInLine(chunks, widgets, editorViewport, editorWidth, monospacedFontMetrics.charWidth.toPx(), monospacedFontMetrics.charWidth.toPx(), monospacedFontMetrics.effectiveLineHeight, backgroundIds)
  }

  val backgroundLayout = getCornerBackgroundGroups(backgroundGroups, monospacedFontMetrics.effectiveLineHeight.roundToPx(), backgroundIds)
  // Lines are translated to their own top before rendering and translated back afterwards. This
  // keeps the next line's coordinates absolute and lets renderBackgroundMarkup draw relative to
  // the line.
  for (bgRanges in backgroundLayout) {
    if (bgRanges.isNotEmpty()) {
      val top = bgRanges.first().y.toFractionalPx().toDouble()
      drawContext.transform.translate(0f, top.toFloat())
      renderBackgroundMarkup(this, monospacedFontMetrics.effectiveLineHeight.roundToPx(), bgRanges)
      drawContext.transform.translate(0f, -top.toFloat())
    }
  }
}

/**
 * Produces the merged background ranges of one visual line. Ranges sharing a Background are swept
 * left to right and joined while they touch or overlap, and each resulting range gets an id.
 */
fun DrawScope.getBackgroundGroupsInLine(
  chunks: List<TextChunk>,
  widgets: List<InTextWidget>,
  editorViewport: EditorViewport,
  editorWidth: Dp,
  charWidth: Float,
  endOfLineHangingWidth: Float,
  lineHeight: Dp,
  backgroundIds: BackgroundIds,
): List<BackgroundRange> {
  val chunkBackgrounds = collectBackgroundRangesFromTextChunks(chunks, editorViewport, editorWidth, charWidth, endOfLineHangingWidth)
  val widgetBackgrounds = collectBackgroundRangesFromWidgets(widgets)
  // The early return also avoids reading chunks.first() when nothing is painted.
  if (chunkBackgrounds.isEmpty() && widgetBackgrounds.isEmpty()) {
    return emptyList()
  }
  // Every range on the line shares one top and bottom, taken from the first chunk's y plus the
  // line height.
  val top = chunks.first().position.y.roundToPx()
  val bottom = (chunks.first().position.y + lineHeight).roundToPx()

  // Grouping by Background merges only identical backgrounds; a different color or flag keeps its
  // ranges apart.
  val groups = (chunkBackgrounds + widgetBackgrounds).groupBy { it.data }

  val updatedBackgrounds = groups.mapValues { (_, ranges) -> ranges.sortedBy { it.left } }

  val finalRanges = mutableListOf<BackgroundRange>()
  val ongoingBackgroundRanges = mutableMapOf<Background, RangeBuilder>()

  for ((background, ranges) in updatedBackgrounds) {
    for (range in ranges) {
      val currentRange = ongoingBackgroundRanges[background]
      // The first range of a background on this line reuses the id stored in ongoingBackgrounds
      // when that id ended at this range's start. A background ending at offset 40 on one line and
      // resuming at 40 on the next keeps its id.
      if (currentRange == null) {
        // Continue the id of a background that ended exactly where this range starts
        val prevId = backgroundIds.ongoingBackgrounds[background]
        val newId = if (prevId != null && prevId.second == range.start) {
          prevId.first
        } else {
          backgroundIds.idCounter++
        }
        val newCurrentRange = RangeBuilder(
          id = newId,
          background = background,
          start = range.start,
          end = range.end,
          left = range.left.round(),
          right = range.right.round(),
          top = top,
          bottom = bottom,
          selectionColors = backgroundIds.selectionColors,
        )
        ongoingBackgroundRanges[background] = newCurrentRange
        backgroundIds.ongoingBackgrounds[background] = newCurrentRange.id to newCurrentRange.end
      } else {
        // The comparison uses rounded pixels. Ranges at 0 to 10 and 10 to 25 merge into 0 to 25,
        // but 0 to 10 and 12 to 20 stay apart.
        if (currentRange.right >= range.left.round()) {
          currentRange.end = max(currentRange.end, range.end)
          currentRange.right = max(currentRange.right, range.right.round())
          backgroundIds.ongoingBackgrounds[background] = currentRange.id to currentRange.end
        } else {
          // After a horizontal gap the new piece always takes a fresh id, even when its text
          // offset continues.
          finalRanges += currentRange.build()
          val newCurrentRange = RangeBuilder(
            id = backgroundIds.idCounter++,
            background = background,
            start = range.start,
            end = range.end,
            left = range.left.round(),
            right = range.right.round(),
            top = top,
            bottom = bottom,
            selectionColors = backgroundIds.selectionColors,
          )
          ongoingBackgroundRanges[background] = newCurrentRange
          backgroundIds.ongoingBackgrounds[background] = newCurrentRange.id to newCurrentRange.end
        }
      }
    }
  }

  // Builders still open at the end of the sweep are emitted too, so every background contributes
  // at least one range.
  finalRanges += ongoingBackgroundRanges.values.map { it.build() }

  recordZIndexes(chunks, finalRanges, backgroundIds)

  return finalRanges
}

/**
 * For every chunk range covered by more than one background, gives backgroundIds the ids of the
 * final ranges that fully contain it, together with that range's background list, so stacking can
 * be recorded.
 */
private fun DrawScope.recordZIndexes(textChunks: List<TextChunk>, finalRanges: List<BackgroundRange>, backgroundIds: BackgroundIds) {
  val rangesWithMultipleBackgrounds = textChunks.flatMap {
    val offset = it.position.x.toPx()
    it.backgrounds.filter { r ->
      r.data.size > 1
    }.map { r ->
      FractionalPhysicalRange(r.start, r.end, r.left + offset, r.right + offset, r.data)
    }
  }

  for (range in rangesWithMultipleBackgrounds) {
    val idsSet = finalRanges.filter {
      // Chunk coordinates are relative, so the chunk's x was added above before comparing with the
      // absolute final ranges. If two containing ranges share a background, associate keeps the
      // later one's id.
      it.left <= range.left.round() && range.right.round() <= it.right
    }.map { it.backgroundInfo }.associate { it.background to it.id }
    backgroundIds.recordZIndex(idsSet, range.data)
  }
}

/**
 * Expands every chunk background range into one absolute range per background. Text offsets are
 * made absolute with chunk.start and x with the chunk position, and extra width is added to the
 * right.
 */
private fun DrawScope.collectBackgroundRangesFromTextChunks(
  chunks: List<TextChunk>,
  editorViewport: EditorViewport,
  editorWidth: Dp,
  charWidth: Float,
  endOfLineHangingWidth: Float,
): List<FractionalPhysicalRange<Background>> {
  return buildList {
    for (chunk in chunks) {
      val offset = chunk.position.x.toPx()
      for (range in chunk.backgrounds) {
        for (background in range.data) {
          val needToWidenRightToEditorRightBorder = background.extendToLineEndOnLineCorner && chunk.start + range.end == chunk.end
          // When the range ends the chunk and the background extends at line corners, the extra is
          // editorWidth minus range.right, floored at zero. For example, chunk x 100, right 50 and
          // width 800 give an extra of 750 and a right edge of 900.
          val right = if (needToWidenRightToEditorRightBorder) {
            (editorWidth.toPx() - range.right).coerceAtLeast(0f)
          } else if (range.left == range.right) {
            // A zero-width range gets a 4 dp width.
            4.dp.toPx()
          } else if (background.fullLine) {
            val viewportLeft = editorViewport.viewportRect?.left?.toPx() ?: 0f
            // Full-line backgrounds reach the editor width rounded up to whole character cells,
            // shifted by the viewport's left. For example, a width of 805 with charWidth 10 gives
            // 810, so a range ending at 300 gains 510.
            val rightWideUpToMaxRect = ceil(editorWidth.toPx() / charWidth) * charWidth - range.right + viewportLeft
            rightWideUpToMaxRect.coerceAtLeast(0f)
          } else {
            // range.end is chunk-relative, so it indexes chunk.text directly; a range ending in a
            // newline gains the hanging width.
            val endOfLineWidth = if (chunk.text.getOrNull(range.end.toInt() - 1) == '\n') {
              endOfLineHangingWidth
            } else {
              0f
            }
            endOfLineWidth
          }
          this += FractionalPhysicalRange(chunk.start + range.start, chunk.start + range.end, offset + range.left, offset + range.right + right, background)
        }
      }
    }
  }
}

/**
 * A widget becomes a zero-length text range at its offset, which still has a pixel width.
 */
private fun collectBackgroundRangesFromWidgets(widgets: List<InTextWidget>): List<FractionalPhysicalRange<Background>> {
  return widgets.map { widget ->
    FractionalPhysicalRange(widget.offset, widget.offset, widget.left.toFractionalPx(), widget.right.toFractionalPx(), widget.background)
  }
}

/**
 * Builds the paintable list for each line. Each merged range gets four corners judged against the
 * same background in the previous and next list entries, plus sticky corners where a neighbor
 * reaches past its edge.
 */
fun getCornerBackgroundGroups(
  lines: List<List<BackgroundRange>>,
  lineHeight: Int,
  backgroundIds: BackgroundIds,
): List<List<PaintableBackground>> {
  return buildList {
    lines.forEachIndexed { i, bgRanges ->
      val corneredBackgrounds = mutableListOf<CorneredBackground>()
      val stickyCorners = mutableListOf<StickyCorner>()
      for (bgRange in bgRanges) {
        // A neighboring entry counts only when it touches vertically, meaning its first range's
        // bottom equals this top or its top equals this bottom. Lines separated by a gap get free
        // corners.
        val lineBefore = lines.getOrNull(i - 1)?.takeIf { it.firstOrNull()?.bottom == bgRange.top }
        val lineAfter = lines.getOrNull(i + 1)?.takeIf { it.firstOrNull()?.top == bgRange.bottom }

        val neighborLeftUp = getNeighbor(bgRange, lineBefore, true)
        val neighborLeftDown = getNeighbor(bgRange, lineAfter, true)
        val neighborRightUp = getNeighbor(bgRange, lineBefore, false)
        val neighborRightDown = getNeighbor(bgRange, lineAfter, false)

        val cornerLeftUp = getCorner(true, bgRange, neighborLeftUp, lineHeight)
        getStickyCorner(true, true, bgRange, neighborLeftUp, lineHeight)?.also { stickyCorners += it }
        val cornerLeftDown = getCorner(true, bgRange, neighborLeftDown, lineHeight)
        getStickyCorner(true, false, bgRange, neighborLeftDown, lineHeight)?.also { stickyCorners += it }
        val cornerRightUp = getCorner(false, bgRange, neighborRightUp, lineHeight)
        getStickyCorner(false, true, bgRange, neighborRightUp, lineHeight)?.also { stickyCorners += it }
        val cornerRightDown = getCorner(false, bgRange, neighborRightDown, lineHeight)
        getStickyCorner(false, false, bgRange, neighborRightDown, lineHeight)?.also { stickyCorners += it }

        // Corners are passed clockwise from the top left: left top, right top, right bottom, left
        // bottom.
        corneredBackgrounds += CorneredBackground(bgRange.backgroundInfo, bgRange.left, bgRange.right, cornerLeftUp, cornerRightUp, cornerRightDown, cornerLeftDown, bgRange.top)
      }
      resolveUnsureCornersForLine(corneredBackgrounds)
      val paintables = corneredBackgrounds + stickyCorners
      // Cornered backgrounds and sticky corners are sorted together by backgroundIds.compare on id
      // and color.
      this += paintables.sortedWith(Comparator { one, other -> backgroundIds.compare(one.backgroundInfo.id to one.backgroundInfo.background.color, other.backgroundInfo.id to other.backgroundInfo.background.color) })
    }
  }
}

/**
 * Groups are formed once by shared left x and once by shared right x.
 */
private fun resolveUnsureCornersForLine(corneredBackgrounds: List<CorneredBackground>) {
  for (isLeft in listOf(true, false)) {
    corneredBackgrounds.groupBy { if (isLeft) it.left else it.right }.values.forEach {
      resolveUnsureCorners(it, isLeft)
    }
  }
}

// Unsure corners of backgrounds sharing an edge take the largest rounded radius on that edge
private fun resolveUnsureCorners(corneredBackgrounds: List<CorneredBackground>, isLeft: Boolean) {
  val getSetters = when {
    isLeft -> listOf(
      { bg: CorneredBackground -> bg.leftTop } to { bg: CorneredBackground, corner: BackgroundCorner -> bg.leftTop = corner },
      { bg: CorneredBackground -> bg.leftBottom } to { bg: CorneredBackground, corner: BackgroundCorner -> bg.leftBottom = corner },
    )
    else -> listOf(
      { bg: CorneredBackground -> bg.rightTop } to { bg: CorneredBackground, corner: BackgroundCorner -> bg.rightTop = corner },
      { bg: CorneredBackground -> bg.rightBottom } to { bg: CorneredBackground, corner: BackgroundCorner -> bg.rightBottom = corner },
    )
  }

  for ((get, set) in getSetters) {
    // When no corner in the group is Rounded, the Unsure corners stay Unsure; Straight corners are
    // never changed.
    val maxRadius = corneredBackgrounds.mapNotNull { (get(it) as? BackgroundCorner.Rounded)?.radius }.maxOrNull() ?: continue
    corneredBackgrounds.forEach { bg ->
      if (get(bg) is BackgroundCorner.Unsure) {
        set(bg, BackgroundCorner.Rounded(radius = maxRadius))
      }
    }
  }
}

/**
 * Prefers the same-background range in the neighboring line that spans the edge x. Failing that, a
 * left edge takes the first range starting at or right of group.left, and a right edge takes the
 * last range ending at or left of group.right.
 */
private fun getNeighbor(
  group: BackgroundRange,
  neighborLine: List<BackgroundRange>?,
  isLeft: Boolean
): BackgroundRange? {
  if (neighborLine == null) return null
  val x = if (isLeft) group.left else group.right
  return (neighborLine.firstOrNull {
    // The let returns from getNeighbor directly, so the fallback search runs only when no range
    // spans the edge.
    it.backgroundInfo == group.backgroundInfo && it.left <= x && x <= it.right
  }?.let { return it })
  ?: if (isLeft) {
    neighborLine.firstOrNull { it.backgroundInfo == group.backgroundInfo && group.left <= it.left }
  } else {
    neighborLine.lastOrNull { it.backgroundInfo == group.backgroundInfo && it.right <= group.right }
  }
}

private fun getCorner(isLeft: Boolean, group: BackgroundRange, neighbor: BackgroundRange?, lineHeight: Int): BackgroundCorner {
  // A neighbor spanning the edge x, ends included, makes the corner straight.
  if (neighbor != null && (isLeft && neighbor.left <= group.left && group.left <= neighbor.right || !isLeft && neighbor.left <= group.right && group.right <= neighbor.right)) {
    return BackgroundCorner.Straight
  }

  // The radius is capped by middle applied twice to the width and by one eighth of the line
  // height; with a line height of 24 the second cap is 3.
  val maximumCornerRadius = minOf(middle(middle(group.width)), lineHeight / 8)
  val cornerRadius = if (neighbor == null) {
    maximumCornerRadius
  } else {
    val cornerRadiusRestriction = when {
      // A neighbor inset from this edge limits the radius to half the inset. With group.left 10
      // and neighbor.left 14 the inset is 4, giving min(3, 2) = 2. A neighbor lying outward gives
      // no limit.
      isLeft -> if (group.left < neighbor.left) neighbor.left - group.left else null
      else -> if (neighbor.right < group.right) group.right - neighbor.right else null
    }
    min(maximumCornerRadius, cornerRadiusRestriction?.let { it / 2 } ?: maximumCornerRadius)
  }

  // Non-rounded backgrounds return Unsure with the same radius, which resolveUnsureCorners may
  // later turn into Rounded.
  if (group.backgroundInfo.background.rounded) {
    return BackgroundCorner.Rounded(cornerRadius)
  } else {
    return BackgroundCorner.Unsure(cornerRadius)
  }
}


/**
 * Adds a corner outside a rounded background's edge when the neighbor reaches past that edge, the
 * case in which getCorner returns Straight. Equal edges yield none.
 */
private fun getStickyCorner(isLeft: Boolean, isTop: Boolean, group: BackgroundRange, neighbor: BackgroundRange?, lineHeight: Int): StickyCorner? {
  if (!group.backgroundInfo.background.rounded || neighbor == null) {
    return null
  }

  val maximumCornerRadius = lineHeight / 8
  val innerBorderWidth = when {
    // Left needs neighbor.left < group.left <= neighbor.right, and right needs neighbor.left <=
    // group.right < neighbor.right. The width is how far the neighbor reaches past the edge.
    isLeft -> if (group.left > neighbor.right || group.left <= neighbor.left) return null else group.left - neighbor.left
    else -> if (group.right < neighbor.left || group.right >= neighbor.right) return null else neighbor.right - group.right
  }
  // For example, with a line height of 24, group.left 20 and neighbor.left 14, the width is 6 and
  // the radius is min(3, 3) = 3.
  val radius = min(maximumCornerRadius, innerBorderWidth / 2)
  val x = when {
    isLeft -> group.left
    else -> group.right
  }

  return StickyCorner(isLeft, isTop, x, group.top, radius, group.backgroundInfo)
}
