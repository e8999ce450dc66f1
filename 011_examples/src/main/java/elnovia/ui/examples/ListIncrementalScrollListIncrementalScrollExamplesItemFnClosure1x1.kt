/*
 * Builds the per-index row factory for the incremental-scroll list example. Invoking it with an
 * item count, a height map, a height function and a render function returns a composable that
 * builds one Row for a given index. Each row gets focus, input and click handling, and a content
 * closure that receives the height map, index, height function, captured renderText and count. The
 * row's FocusRequester is shared by the focus modifier and the click closure.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.unit.Dp
import fleet.compose.foundation.input.inputHandler
import fleet.compose.theme.components.modifiers.clickable
import java.util.HashMap
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.remember
import elnovia.ui.components.Row
import elnovia.ui.withModifier

/**
 * The object is itself the function value, so it is passed wherever this curried row-builder type
 * is expected.
 */
internal class ListIncrementalScrollListIncrementalScrollExamplesItemFnClosure1x1(
  private val renderText: @Composable ElnoviaContext.(ExampleItem) -> Unit
) : @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable ElnoviaContext.(ExampleItem) -> Unit) -> @Composable ReadScope.(Int) -> Row {

  // The row content renders with the captured renderText; renderFn is not used.
  @Composable override fun invoke(
    count: Int,
    heightMap: HashMap<Int, Dp>,
    heightFn: (Int) -> Dp,
    renderFn: @Composable ElnoviaContext.(ExampleItem) -> Unit
  ): @Composable ReadScope.(Int) -> Row =
    @Composable @ReadOnlyComposable { index: Int ->
      Row(index) {
        // Remembering keeps one FocusRequester per row across recompositions, so the modifier and
        // the click closure hold the same instance.
        val focusRequester = remember { FocusRequester() }
        // focusRequester must come before focusTarget so that requests from the click closure
        // reach this row's focus target.
        withModifier(
          Modifier
            .focusRequester(focusRequester)
            .focusTarget()
            .inputHandler(ListIncrementalScrollListIncrementalScrollExamplesItemFnClosure1x1x1x1x1(index))
            .clickable(ListIncrementalScrollListIncrementalScrollExamplesItemFnClosure1x1x1x1x2(index, focusRequester)),
          ListIncrementalScrollListIncrementalScrollExamplesItemFnClosure1x1x1x1x3(
            heightMap,
            index,
            heightFn,
            renderText,
            count
          )
        )
      }
    }
}
