/*
 * A composable slot that decides whether the splitter is drawn and, if it is, composes it with the
 * model, focus node, drag point and container coordinates. The splitter shows when both parts are
 * rendered, or when only one is and the model's options preserve the splitter for the hidden part.
 * When neither part is rendered, nothing is emitted.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpOffset

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.FocusNode

internal class SplitCoreSplitViewCoreClosure1x2x2x3(private val model: SplitModel,
                                                    private val firstShouldBeRendered: Boolean,
                                                    private val secondShouldBeRendered: Boolean,
                                                    private val splitConstraints: Constraints,
                                                    private val currentFocus: FocusNode,
                                                    private val dragPoint: StateCell<DpOffset?>,
                                                    private val containerCoordinates: MutableState<LayoutCoordinates?>)
  : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    val preserveSplitterForParts = model.options.preserveSplitterForParts
    // For example, with the first part rendered, the second hidden and preserveSplitterForParts =
    // {SECOND}, the second clause holds and the splitter shows; with an empty set, no clause
    // holds.
    if (firstShouldBeRendered && secondShouldBeRendered
        || firstShouldBeRendered && preserveSplitterForParts.contains(SplitPart.SECOND)
        || secondShouldBeRendered && preserveSplitterForParts.contains(SplitPart.FIRST))
      context.splitter(model, mutableStateOf(splitConstraints), currentFocus, dragPoint, containerCoordinates)
  }
}
