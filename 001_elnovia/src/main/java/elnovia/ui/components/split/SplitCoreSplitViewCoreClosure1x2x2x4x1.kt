/*
 * Lays out a two-pane split with an optional splitter. The three slot lists hold the first pane,
 * the second pane and the splitter. When both panes are present, SplitModel supplies each pane's
 * constraints and origin. When only one pane is present, that pane fills the whole space and the
 * other collapses to zero size. The panes and splitter are then measured, splitterPosition gives
 * the splitter's offset, and every child is placed after being shifted by one shared offset.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.State
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * A function object with the shape of a multi-content measure policy, so it can be passed wherever
 * that lambda type is expected. Its constructor captures the model, the animated lengths and the
 * visibility cells that each measure pass reads.
 */
internal class SplitCoreSplitViewCoreClosure1x2x2x4x1(
    private val splitConstraints: Constraints,
    private val disableSplitterPreserving: Boolean,
    private val model: SplitModel,
    private val firstAnimatedLength: State<Dp>,
    private val secondVisibility: StateCell<Boolean>,
    private val secondAnimatedLength: State<Dp>,
    private val boundary: ElnoviaContext,
    private val firstVisibility: StateCell<Boolean>,
) : (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult {
    override fun invoke(
        scope: MeasureScope,
        measurables: List<List<Measurable>>,
        containerConstraints: Constraints,
    ): MeasureResult = with(scope) {
        // Panes are sized against the captured splitConstraints, not the incoming
        // containerConstraints. The container constraints only size the splitter and the layout's
        // main axis.
        val totalConstraints = splitConstraints
        // With preserving disabled the shift is zero. Otherwise the model's offset moves the
        // splitter and both panes together.
        val offsetWithPreservedSplitter =
            if (disableSplitterPreserving) IntOffset.Zero else model.offsetWithPreservedSplitter(scope)

        // Only the first measurable in each slot is used and any extras are ignored. An empty slot
        // gives null, but fewer than three slot lists throws on indexing.
        val firstMeasurable = measurables[0].firstOrNull()
        val secondMeasurable = measurables[1].firstOrNull()
        val splitterMeasurable = measurables[2].firstOrNull()

        // The model decides the proportions only when both panes exist; a single pane gets all of
        // totalConstraints.
        val childrenLayout = when {
            firstMeasurable != null && secondMeasurable != null ->
                model.childrenLayout(
                    boundary,
                    totalConstraints,
                    scope,
                    firstVisibility,
                    firstAnimatedLength,
                    secondAnimatedLength,
                )

            // Only the first child: it takes the whole space, the second is collapsed at the far edge
            firstMeasurable != null ->
                SplitModel.ChildrenLayout(
                    first = SplitModel.ChildrenLayout.Part(
                        totalConstraints,
                        DpOffset.Zero,
                        null,
                    ),
                    second =
                        SplitModel.ChildrenLayout.Part(
                            Constraints.fixed(0, 0),
                            when (model.direction) {
                                // The collapsed second pane sits at the far edge of the main axis.
                                // For example, with a maxHeight of 800px the origin is (0, 800px
                                // converted to dp).
                                SplitDirection.VERTICAL -> DpOffset(0.dp, totalConstraints.maxHeight.toDp())
                                SplitDirection.HORIZONTAL -> DpOffset(totalConstraints.maxWidth.toDp(), 0.dp)
                            },
                            null,
                        ),
                )

            // Only the second child: it takes the whole space, the first is collapsed
            secondMeasurable != null ->
                SplitModel.ChildrenLayout(
                    first =
                        SplitModel.ChildrenLayout.Part(
                            Constraints.fixed(0, 0),
                            DpOffset.Zero,
                            null,
                        ),
                    second = SplitModel.ChildrenLayout.Part(
                        totalConstraints,
                        DpOffset.Zero,
                        null,
                    ),
                )

            else -> error("Cannot create split without children")
        }

        // A missing pane stays null and is neither measured nor placed.
        val firstPlaceable = firstMeasurable?.measure(childrenLayout.first.constraints)
        val secondPlaceable = secondMeasurable?.measure(childrenLayout.second.constraints)
        // The minimums are dropped so the splitter can be thinner than the container, for example
        // a 4px bar inside a 600px-wide split.
        val splitterPlaceable = splitterMeasurable?.measure(
            containerConstraints.copy(minWidth = 0, minHeight = 0),
        )

        // This runs after measuring because it needs firstPlaceable to compute the offset.
        val splitterPosition = splitterPosition(
            scope = scope,
            model = model,
            layoutDirection = layoutDirection,
            childrenLayout = childrenLayout,
            disableSplitterPreserving = disableSplitterPreserving,
            firstPlaceable = firstPlaceable,
            firstAnimatedLength = firstAnimatedLength,
            secondVisibility = secondVisibility,
            secondAnimatedLength = secondAnimatedLength,
        )

        // The main axis takes the container's maximum, and the cross axis takes the larger pane.
        // For example, a vertical split with pane widths 300 and 250 and a maxHeight of 900 gives
        // a 300×900 layout.
        val (width, height) =
            when (model.direction) {
                SplitDirection.VERTICAL ->
                    maxOf(firstPlaceable?.width ?: 0, secondPlaceable?.width ?: 0) to
                        containerConstraints.maxHeight

                SplitDirection.HORIZONTAL ->
                    containerConstraints.maxWidth to
                        maxOf(firstPlaceable?.height ?: 0, secondPlaceable?.height ?: 0)
            }

        layout(width, height) {
            // The splitter is placed first, so the panes placed after it are drawn above it in
            // default order.
            if (splitterPlaceable != null) {
                splitterPlaceable.place(offsetWithPreservedSplitter + splitterPosition)
            }

            if (firstPlaceable != null) {
                // Dp origins are rounded to whole pixels and then added to the shared shift.
                firstPlaceable.place(
                    offsetWithPreservedSplitter.x + childrenLayout.first.origin.x.roundToPx(),
                    offsetWithPreservedSplitter.y + childrenLayout.first.origin.y.roundToPx(),
                )
            }

            if (secondPlaceable != null) {
                secondPlaceable.place(
                    offsetWithPreservedSplitter.x + childrenLayout.second.origin.x.roundToPx(),
                    offsetWithPreservedSplitter.y + childrenLayout.second.origin.y.roundToPx(),
                )
            }
        }
    }
}
