/*
 * Demonstrates Compose alignment lines: small layouts report their own line positions and parent
 * Rows and Columns line them up. Each public demo remembers its line objects and passes the same
 * instances to every child and to alignBy or paddingFrom. The children's measure policies report a
 * position for each line in the map given to layout. The Row demo uses horizontal lines, and the
 * two Column demos use vertical lines, one of them with offsets added before alignBy.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.paddingFrom
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.HorizontalAlignmentLine
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.VerticalAlignmentLine
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

import kotlin.math.max

fun composeAlignmentLinesExamples(): Gallery = gallery(
    name = "Compose Alignment Lines",
    sourceCode = ElnoviaExamples.sourceCodeForFile("ComposeAlignmentLines.kt"),
    ComposeAlignmentLinesComposeAlignmentLinesExamplesClosure
)

@Composable
internal fun TestPaddingFromAlignmentLine() {
    // remember keeps one instance per line across recompositions, so the object each child reports
    // in its layout map is the same one passed to alignBy and paddingFrom. The constructor
    // argument is the merger Compose applies when two values of that line meet.
    val start = remember { HorizontalAlignmentLine(ComposeAlignmentLinesTestPaddingFromAlignmentLineStartClosure1x1) }
    val middle = remember { HorizontalAlignmentLine(ComposeAlignmentLinesTestPaddingFromAlignmentLineMiddleClosure1x1) }
    val end = remember { HorizontalAlignmentLine(ComposeAlignmentLinesTestPaddingFromAlignmentLineEndClosure1x1) }
    Row(
        Modifier.background(color = Color.LightGray),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // At density 1, each 50 by 50 box reports start at 0, middle at 25 and end at 50 from its
        // top. The Row shifts the boxes until red's bottom, green's middle and blue's top share
        // one y.
        TestPaddingFromAlignmentLineExample(start, middle, end, Modifier.alignBy(end), Color.Red, 50.dp, 50.dp)
        TestPaddingFromAlignmentLineExample(start, middle, end, Modifier.alignBy(middle), Color.Green, 50.dp, 50.dp)
        // paddingFrom sits outside the background the child adds. With middle at 25 at density 1,
        // it adds 100 uncoloured above and 100 below, giving a slot 250 high. This child has no
        // alignBy, so the Row places it by its default vertical alignment.
        TestPaddingFromAlignmentLineExample(start, middle, end, Modifier.paddingFrom(middle, 125.dp, 125.dp), Color.Cyan, 50.dp, 50.dp)
        TestPaddingFromAlignmentLineExample(start, middle, end, Modifier.alignBy(start), Color.Blue, 50.dp, 50.dp)
    }
}

@Composable
internal fun SimpleRelativeToSiblingsInColumn(modifier: Modifier = Modifier) {
    // Same remember rule as in the Row demo: alignBy matches lines by object, so recreating them
    // would break the match with the children's maps.
    val start = remember { VerticalAlignmentLine(ComposeAlignmentLinesSimpleRelativeToSiblingsInColumnStartClosure1x1) }
    val end = remember { VerticalAlignmentLine(ComposeAlignmentLinesSimpleRelativeToSiblingsInColumnEndClosure1x1) }
    Column(modifier) {
        Box(
            modifier = Modifier.size(90.dp, 45.dp).alignBy(ComposeAlignmentLinesSimpleRelativeToSiblingsInColumnClosure1x1).background(Color.Blue)
        )
        // The Column shifts alignBy children sideways so their positions coincide. Magenta's end
        // at 80 and red's start at 0 (density 1) share one x, so red's left edge lines up with
        // magenta's right edge. The Box's position comes from its own alignBy block.
        SimpleRelativeToSiblingsInColumnRectangleWithStartEnd(
            start, end,
            Modifier.alignBy(end),
            Color.Magenta, 80.dp, 40.dp
        )
        SimpleRelativeToSiblingsInColumnRectangleWithStartEnd(
            start, end,
            Modifier.alignBy(start),
            Color.Red, 100.dp, 50.dp
        )
    }
}

@Composable
internal fun SimpleRelativeToSiblings() {
    Column(content = ComposeAlignmentLinesSimpleRelativeToSiblingsClosure)
}

@Composable
internal fun TestAlignmentWithOffset(modifier: Modifier = Modifier) {
    val start = remember { VerticalAlignmentLine(ComposeAlignmentLinesTestAlignmentWithOffsetStartClosure1x1) }
    val end = remember { VerticalAlignmentLine(ComposeAlignmentLinesTestAlignmentWithOffsetEndClosure1x1) }
    Column(modifier) {
        Box(
            modifier = Modifier.offset(5.dp, 5.dp).size(90.dp, 45.dp).alignBy(ComposeAlignmentLinesTestAlignmentWithOffsetClosure1x1).background(Color.Blue)
        )
        // Each child gets a different offset on both axes ahead of alignBy, so the same end and
        // start alignment as SimpleRelativeToSiblingsInColumn is shown with shifted placements.
        TestAlignmentWithOffsetRectangleWithStartEnd(
            start, end,
            Modifier.offset(6.dp, 6.dp).alignBy(end),
            Color.Magenta, 80.dp, 40.dp
        )
        TestAlignmentWithOffsetRectangleWithStartEnd(
            start, end,
            Modifier.offset(7.dp, 7.dp).alignBy(start),
            Color.Red, 100.dp, 50.dp
        )
    }
}

@Composable
private fun TestPaddingFromAlignmentLineExample(
    start: HorizontalAlignmentLine,
    middle: HorizontalAlignmentLine,
    end: HorizontalAlignmentLine,
    modifier: Modifier = Modifier,
    color: Color,
    width: Dp,
    height: Dp,
) {
    Layout(
        content = ComposeAlignmentLinesTestPaddingFromAlignmentLineExampleClosure,
        modifier = modifier.background(color),
        measurePolicy = ComposeAlignmentLinesSamAndroidxComposeUiLayoutMeasurePolicyClosure0 { _, constraints ->
            val effectiveWidth = max(width.roundToPx(), constraints.minWidth)
            // The requested size is raised to the minimum constraints, and the measurables are
            // ignored. For example, 50.dp at density 2 gives 100 px, but a minWidth of 120 gives
            // 120.
            val effectiveHeight = max(height.roundToPx(), constraints.minHeight)
            // Positions are pixels from this layout's top. middle and end derive from
            // effectiveWidth, so for the 50.dp squares they fall at half and full height unless a
            // minimum constraint enlarges one side.
            layout(effectiveWidth, effectiveHeight, mapOf(start to 0, middle to effectiveWidth / 2, end to effectiveWidth), ComposeAlignmentLinesTestPaddingFromAlignmentLineExampleClosure2x1)
        },
    )
}

@Composable
private fun SimpleRelativeToSiblingsInColumnRectangleWithStartEnd(
    start: VerticalAlignmentLine,
    end: VerticalAlignmentLine,
    modifier: Modifier = Modifier,
    color: Color,
    width: Dp,
    height: Dp,
) {
    Layout(
        content = ComposeAlignmentLinesSimpleRelativeToSiblingsInColumnRectangleWithStartEndClosure,
        modifier = modifier.background(color),
        measurePolicy = ComposeAlignmentLinesSamAndroidxComposeUiLayoutMeasurePolicyClosure0 { _, constraints ->
            val effectiveWidth = max(width.roundToPx(), constraints.minWidth)
            val effectiveHeight = max(height.roundToPx(), constraints.minHeight)
            // Vertical lines are x positions: start at the left edge and end at the right edge
            // after any minWidth increase. For example, 80.dp at density 1 puts end at 80.
            layout(effectiveWidth, effectiveHeight, mapOf(start to 0, end to effectiveWidth), ComposeAlignmentLinesSimpleRelativeToSiblingsInColumnRectangleWithStartEndClosure2x1)
        },
    )
}

@Composable
private fun TestAlignmentWithOffsetRectangleWithStartEnd(
    start: VerticalAlignmentLine,
    end: VerticalAlignmentLine,
    modifier: Modifier = Modifier,
    color: Color,
    width: Dp,
    height: Dp,
) {
    Layout(
        content = ComposeAlignmentLinesTestAlignmentWithOffsetRectangleWithStartEndClosure,
        modifier = modifier.background(color),
        measurePolicy = ComposeAlignmentLinesSamAndroidxComposeUiLayoutMeasurePolicyClosure0 { _, constraints ->
            val effectiveWidth = max(width.roundToPx(), constraints.minWidth)
            val effectiveHeight = max(height.roundToPx(), constraints.minHeight)
            // The positions ignore the offsets, which are applied by the callers' modifiers.
            layout(
                effectiveWidth,
                effectiveHeight,
                mapOf(start to 0, end to effectiveWidth),
                ComposeAlignmentLinesTestAlignmentWithOffsetRectangleWithStartEndClosure2x1
            )
        },
    )
}
