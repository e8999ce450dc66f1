/*
 * Draws the gutter's folding controls for the visible lines: an icon spanning each multi-line
 * foldable region that is not filtered out against the folds, and a one-line icon for each folded
 * region kept by its filter. Fold intervals are queried from editorData over the span from the
 * first visible line's start to the last visible line's end. Both loops read the same hover state:
 * the innermost hovered range decides which icon is highlighted and which overlapping icons are
 * hidden. Each widget is wrapped in nestedFoldingHoverable with hoveredFoldingRangesState, and the
 * foldable icon's visibility also reads hoveredLineNumberState.
 */
package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.lines.Fold
import andel.lines.Line
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.toHeight
import elnovia.scope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.MonospacedFontMetrics

internal class EditorGutterEditorGutterClosure3x1x1x3x2(
  private val visibleLines: List<Line>,
  private val editorData: EditorData,
  private val hoveredFoldingRangesState: MutableState<List<LongRange>>,
  private val fontMetrics: MonospacedFontMetrics,
  private val hoveredLineNumberState: MutableState<Long?>
) : Function1<BoxScope, Unit> {

  override fun invoke(
    boxScope: BoxScope,
  ) {
    // visibleLines must not be empty, since first() and last() throw on an empty list.
    val visibleFrom = visibleLines.first().from
    val visibleTo = visibleLines.last().to
    val foldedRegions = editorData.folds.query(visibleFrom, visibleTo)
    val foldableRegionsOutsideOfFoldedRegions = editorData.foldableRegions.query(visibleFrom, visibleTo).filter(
      EditorGutterEditorGutterFoldableRegionsOutsideOfFoldedRegionsClosure3x1x1x3x2x1(foldedRegions)
    )
    val foldedRegionsOutsideOfFoldedRegions = foldedRegions.filter(
      EditorGutterEditorGutterFoldedRegionsOutsideOfFoldedRegionsClosure3x1x1x3x2x1(foldedRegions)
    )
    // The last entry of the hovered list is taken as the innermost hovered range; it is null when
    // nothing is hovered, and then no icon is hidden for hover reasons.
    val innermostHoveredFoldingRange = hoveredFoldingRangesState.value.lastOrNull()
    for (foldableRegion in foldableRegionsOutsideOfFoldedRegions) {
      val foldableRange = LongRange(foldableRegion.from, foldableRegion.to)
      boxScope.scope(foldableRange) {
        // The click handler is remembered once below, so it reads the region through this updated
        // state to see the latest interval rather than the one from the first composition.
        val foldableRegionState = rememberUpdatedState(foldableRegion)
        val foldableRangeStartLine = editorData.linesLayout.line(foldableRange.first)
        val startsOrEndsHovered = innermostHoveredFoldingRange?.let { startsOrEndsInLine(it, foldableRangeStartLine) }
        // Draw when this range is itself the innermost hovered one, or when the hovered range
        // neither starts nor ends on this region's start line (null also passes, since null !=
        // true). For example, with 10..50 hovered and starting on the same line as this 12..40,
        // this icon is skipped.
        if (((innermostHoveredFoldingRange == foldableRange) || (startsOrEndsHovered != true))) {
          val containsLast = foldableRangeStartLine.contains(foldableRange.last)
          // A region whose last offset lies on its start line is skipped, so only regions spanning
          // several lines get a foldable icon.
          if (!containsLast) {
            val foldableRangeHeight = foldableRangeHeight(
              editorData.linesLayout,
              foldableRange
            )
            val onClick = remember { EditorGutterEditorGutterOnClickClosure3x1x1x3x2x1x1x1x1(foldableRegionState) }
            FoldableRegionWidget(
              fontMetrics.effectiveLineHeight,
              foldableRangeHeight,
              // icon shows on a hovered line unless a folded region already sits on that line
              hoveredLineNumberState.value != null &&
                foldedRegionsOutsideOfFoldedRegions.none { foldableRangeStartLine.contains(it) },
              (innermostHoveredFoldingRange == foldableRange),
              nestedFoldingHoverable(
                gutterItemPosition(
                  Modifier,
                  foldableRangeStartLine,
                  fontMetrics.effectiveLineHeight
                ).size(
                  foldingsWidth(true),
                  foldableRangeHeight.toHeight(fontMetrics.effectiveLineHeight)
                ),
                foldableRange,
                hoveredFoldingRangesState
              ),
              onClick,
            )
          }
        }
      }
    }
    for (foldedRegion in foldedRegionsOutsideOfFoldedRegions) {
      val foldedRange = LongRange(foldedRegion.from, foldedRegion.to)
      boxScope.scope(foldedRange) {
        val foldedRegionState = rememberUpdatedState(foldedRegion)
        val foldedRangeStartLine = editorData.linesLayout.line(foldedRange.first)
        // Hide this folded icon when a different hovered range starts or ends on its line, except
        // when that range ends exactly at the line's end offset.
        val overlapsWithHoveredFoldableRegionIcons = innermostHoveredFoldingRange?.let {
          (it != foldedRange) && startsOrEndsInLine(it, foldedRangeStartLine) && (it.last != foldedRangeStartLine.to)
        } ?: false
        if (!overlapsWithHoveredFoldableRegionIcons) {
          // remember has no keys, so the handler object is created once per scope and stays
          // current only through foldedRegionState.
          val onClick = remember { EditorGutterEditorGutterOnClickClosure3x1x1x3x2x2x1x1x1(foldedRegionState) }
          FoldedRegionWidget(
            fontMetrics.effectiveLineHeight,
            (innermostHoveredFoldingRange == foldedRange),
            nestedFoldingHoverable(
              gutterItemPosition(Modifier, foldedRangeStartLine, fontMetrics.effectiveLineHeight).size(
                foldingsWidth(true),
                fontMetrics.effectiveLineHeight
              ),
              foldedRange,
              hoveredFoldingRangesState
            ),
            onClick,
          )
        }
      }
    }
  }

  companion object {

    /**
     * Returns whatever interval the state holds at the moment of the call.
     */
    internal fun currentFoldableRegionValue(foldableRegionState: State<Interval<Long, Fold>>): Interval<Long, Fold> {
      return foldableRegionState.value
    }

    internal fun currentFoldedRegionValue(foldedRegionState: State<Interval<Long, Fold>>): Interval<Long, Fold> {
      return foldedRegionState.value
    }
  }
}
