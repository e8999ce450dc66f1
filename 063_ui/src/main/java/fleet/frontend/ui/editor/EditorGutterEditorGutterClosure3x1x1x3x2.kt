/*
 * Draws the editor gutter's fold controls for the lines currently on screen. It queries folded and
 * foldable regions across the span from the first to the last visible line, keeps only those that
 * the filter closures accept, and gives each one its own composition scope keyed by its offset
 * range. Foldable widgets take hover state from a shared MutableState, and folded widgets read the
 * same state to avoid drawing on a line that a hovered control already occupies.
 */
package fleet.frontend.ui.editor

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import andel.lines.Line
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import elnovia.scope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.MonospacedFontMetrics

/**
 * Instances act as the gutter's box content lambda; hoveredFoldableRange is written by the hover
 * callbacks and read by every widget on the next recomposition.
 */
internal class EditorGutterEditorGutterClosure3x1x1x3x2(
    private val visibleLines: List<Line>,
    private val editorData: EditorData,
    private val fontMetrics: MonospacedFontMetrics,
    private val hoveredFoldableRange: MutableState<LongRange?>,
    private val hoveredLineNumber: MutableState<Long?>
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(scope: BoxScope) {
        // visibleLines must be non-empty, since first() and last() throw otherwise. If the lines
        // span offsets 120 to 480, both queries use [120, 480].
        val viewportStartOffset = visibleLines.first().from
        val viewportEndOffset = visibleLines.last().to
        val foldedRegions = editorData.folds.query(viewportStartOffset, viewportEndOffset).asSequence()

        val foldableRegionsOutsideOfFoldedRegions = editorData.foldableRegions
            .query(viewportStartOffset, viewportEndOffset)
            .filter(EditorGutterEditorGutterFoldableRegionsOutsideOfFoldedRegionsClosure3x1x1x3x2x1(foldedRegions))

        val foldedRegionsOutsideOfFoldedRegions = foldedRegions
            .filter(EditorGutterEditorGutterFoldedRegionsOutsideOfFoldedRegionsClosure3x1x1x3x2x1(foldedRegions))

        foldableRegionsOutsideOfFoldedRegions.forEach { foldableRegion ->
            val foldableRange = LongRange(foldableRegion.from, foldableRegion.to)

            (scope as ElnoviaContext).scope(foldableRange) {
                // A state holder is used so that the click handler, remembered only once, still
                // sees the latest region object while the scope's range key stays the same.
                val currentFoldableRegion = rememberUpdatedState(foldableRegion)

                val foldableRangeStartLine = editorData.linesLayout.line(foldableRange.first)

                // A range is hovered only if it equals the shared hovered range, comparing both
                // ends.
                val isHovered = hoveredFoldableRange.value == foldableRange
                // Skip when another hovered foldable range starts or ends on this line
                if (!isHovered && hoveredFoldableRange.value?.startsOrEndsInLine(foldableRangeStartLine) == true) return@scope

                val foldableRangeHeight = foldableRangeHeight(editorData.linesLayout, foldableRange)
                // This is keyed by range, so a new callback is built only when this scope's range
                // changes.
                val onHoverChange = remember(foldableRange) {
                    EditorGutterEditorGutterOnHoverChangeClosure3x1x1x3x2x1x1x1x1(foldableRange, hoveredFoldableRange)
                }
                val onClick = remember(Unit) { EditorGutterEditorGutterOnClickClosure3x1x1x3x2x1x1x1x1(currentFoldableRegion) }
                FoldableRegionWidget(
                    fontMetrics.effectiveLineHeight,
                    foldableRangeHeight,
                    hoveredLineNumber.value != null && foldedRegionsOutsideOfFoldedRegions.none {
                        foldableRangeStartLine.contains(it)
                    },
                    isHovered,
                    onHoverChange,
                    Modifier.gutterItemPosition(foldableRangeStartLine, fontMetrics.effectiveLineHeight),
                    onClick,
                )
            }
        }

        foldedRegionsOutsideOfFoldedRegions.forEach { foldedRegion ->
            val foldedRange = LongRange(foldedRegion.from, foldedRegion.to)

            (scope as ElnoviaContext).scope(foldedRange) {
                val currentFoldedRegion = rememberUpdatedState(foldedRegion)

                val foldedRangeStartLine = editorData.linesLayout.line(foldedRange.first)

                // Prevent showing the FoldedRegionIcon at the same position as
                // the FoldableRegionIcon.
                val overlapsWithHoveredFoldableRegionIcons =
                    hoveredFoldableRange.value?.let {
                        // For example, if the hovered range is 100..200 and the start line ends at
                        // offset 200, the icon is still drawn because last equals to.
                        it.startsOrEndsInLine(foldedRangeStartLine) && it.last != foldedRangeStartLine.to
                    } == true
                if (overlapsWithHoveredFoldableRegionIcons) return@scope

                // The Unit key keeps one handler for the scope's lifetime, and it reads the region
                // through the updated state.
                val onClick = remember(Unit) { EditorGutterEditorGutterOnClickClosure3x1x1x3x2x2x1x1x1(currentFoldedRegion) }

                FoldedRegionWidget(
                    fontMetrics.effectiveLineHeight,
                    Modifier.gutterItemPosition(foldedRangeStartLine, fontMetrics.effectiveLineHeight),
                    onClick,
                )
            }
        }
    }
}
