package elnovia.ui.components.split

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.FocusNode

/**
 * Content of the split view: applies pending split commands, then lays out the first child, the
 * second child and, when shown, the splitter between them along the model's direction.
 */
internal fun ElnoviaContext.SplitCoreSplitViewCoreClosure1x2(
  model: SplitModel,
  dragPoint: StateCell<DpOffset?>,
  first: SplitContext.Child?,
  second: SplitContext.Child?,
  isDragging: Any?,
  currentFocus: FocusNode,
  containerCoordinates: MutableState<LayoutCoordinates?>,
): @Composable BoxWithConstraintsScope.() -> Unit {
  val context = this
  return {
    val density = LocalDensity.current
    val splitConstraints = calculateConstraintsWithPreservedSplitter(constraints, model, density)
    with(model) { context.processCommands(splitConstraints, density) }
    val splitConstraintsState = rememberUpdatedState(splitConstraints)
    val preserved = model.options.preserveSplitterForParts
    val showSplitter = first != null && second != null ||
      first != null && SplitPart.SECOND in preserved ||
      second != null && SplitPart.FIRST in preserved
    Layout(
      contents = listOf<@Composable () -> Unit>(
        { if (first != null) context.SplitChildContent(model, first, SplitPart.FIRST, false, splitConstraints) },
        { if (second != null) context.SplitChildContent(model, second, SplitPart.SECOND, false, splitConstraints) },
        { if (showSplitter) context.splitter(model, splitConstraintsState, currentFocus, dragPoint, containerCoordinates) },
      ),
      modifier = Modifier,
      measurePolicy = MultiContentMeasurePolicy { measurables, containerConstraints ->
        val firstMeasurable = measurables[0].firstOrNull()
        val secondMeasurable = measurables[1].firstOrNull()
        val splitterMeasurable = measurables[2].firstOrNull()
        val total = splitConstraints
        val childrenLayout = when {
          firstMeasurable != null && secondMeasurable != null ->
            with(model) { context.childrenLayout(total, this@MultiContentMeasurePolicy, null, null, null) }
          firstMeasurable != null -> SplitModel.ChildrenLayout(
            first = SplitModel.ChildrenLayout.Part(total, DpOffset.Zero),
            second = SplitModel.ChildrenLayout.Part(
              Constraints.fixed(0, 0),
              when (model.direction) {
                SplitDirection.VERTICAL -> DpOffset(0.dp, total.maxHeight.toDp())
                SplitDirection.HORIZONTAL -> DpOffset(total.maxWidth.toDp(), 0.dp)
              }
            ),
          )
          else -> SplitModel.ChildrenLayout(
            first = SplitModel.ChildrenLayout.Part(Constraints.fixed(0, 0), DpOffset.Zero),
            second = SplitModel.ChildrenLayout.Part(total, DpOffset.Zero),
          )
        }
        val offset = offsetWithPreservedSplitter(model, this)
        val firstPlaceable = firstMeasurable?.measure(childrenLayout.first.constraints)
        val secondPlaceable = secondMeasurable?.measure(childrenLayout.second.constraints)
        val splitterPlaceable = splitterMeasurable?.measure(containerConstraints.copy(minWidth = 0, minHeight = 0))
        val splitterOffset = splitterPosition(model, layoutDirection, childrenLayout, false, firstPlaceable, null, null, null)
        val (width, height) = when (model.direction) {
          SplitDirection.VERTICAL ->
            maxOf(firstPlaceable?.width ?: 0, secondPlaceable?.width ?: 0) to containerConstraints.maxHeight
          SplitDirection.HORIZONTAL ->
            containerConstraints.maxWidth to maxOf(firstPlaceable?.height ?: 0, secondPlaceable?.height ?: 0)
        }
        layout(width, height) {
          splitterPlaceable?.place(offset + splitterOffset)
          firstPlaceable?.place(offset.x + childrenLayout.first.origin.x.roundToPx(), offset.y + childrenLayout.first.origin.y.roundToPx())
          secondPlaceable?.place(offset.x + childrenLayout.second.origin.x.roundToPx(), offset.y + childrenLayout.second.origin.y.roundToPx())
        }
      }
    )
  }
}
