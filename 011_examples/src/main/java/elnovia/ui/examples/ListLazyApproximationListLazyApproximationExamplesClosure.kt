/*
 * Registers eight gallery examples of lists titled as lazy height approximation, pairing a list
 * size of 10 or 1000 with a random, constant, increasing or decreasing height pattern. invoke
 * builds the height functions and one shared text renderer, then passes them with itemFn to a
 * separate content closure for each example. itemFn yields the per-row composable that adds focus,
 * input handling and clicks around each row and passes the height map, height function, renderer
 * and count on to the row content.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import fleet.compose.foundation.input.inputHandler
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.modifiers.clickable
import kotlin.random.Random
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.remember
import elnovia.ui.components.Row
import elnovia.ui.withModifier

internal object ListLazyApproximationListLazyApproximationExamplesClosure : (Gallery) -> Unit {

    override fun invoke(gallery: Gallery) {

        // The index is ignored, so every call draws a fresh height from BASE_HEIGHT up to, but not
        // including, BASE_HEIGHT plus DISTRIBUTE_HEIGHT, because nextFloat returns a value in [0,
        // 1). A draw of 0.5 gives BASE_HEIGHT plus half of DISTRIBUTE_HEIGHT, and two calls for
        // the same index can return different heights.
        val randomHeight = { _: Int ->
            BASE_HEIGHT + Random.nextFloat() * DISTRIBUTE_HEIGHT
        }

        val constantHeight = ListLazyApproximationListLazyApproximationExamplesConstantHeightClosure1x1

        // Min variants are used only by the 10-item examples and Max variants only by the
        // 1000-item ones below; random and constant heights serve both sizes.
        val increasingHeightMin = ListLazyApproximationListLazyApproximationExamplesIncreasingHeightMinClosure1x1

        val increasingHeightMax = ListLazyApproximationListLazyApproximationExamplesIncreasingHeightMaxClosure1x1

        val decreasingHeightMin = ListLazyApproximationListLazyApproximationExamplesDecreasingHeightMinClosure1x1

        val decreasingHeightMax = ListLazyApproximationListLazyApproximationExamplesDecreasingHeightMaxClosure1x1

        val renderText = @Composable { ctx: ElnoviaContext, item: ExampleItem ->
            val (index, height) = item
            // The item is destructured by position into index and height, and the row is fixed to
            // that height, so the label always shows the height the row is actually given.
            ctx.withModifier(Modifier.height(height)) {
                UiText("$index ($height)")
            }
        }

        // Rows always render with the shared renderText; renderFn is not used.
        val itemFn =
            { count: Int, heightMap: HashMap<Int, Dp>, heightFn: (Int) -> Dp, renderFn: @Composable ElnoviaContext.(ExampleItem) -> Unit ->
                @Composable @ReadOnlyComposable { _: ReadScope, index: Int ->
                    Row(index) {
                        // The key is the constant Unit, so it never changes and the same requester
                        // is kept across recompositions instead of being recreated each time.
                        val focusRequester = remember(Unit) { FocusRequester() }

                        // focusRequester comes before focusTarget so the requester attaches to
                        // this row's own focus target; the click handler receives that same
                        // requester.
                        val modifier = Modifier
                            .focusRequester(focusRequester)
                            .focusTarget()
                            .inputHandler(ListLazyApproximationListLazyApproximationExamplesItemFnClosure1x1x1x1x1(index))
                            .clickable(ListLazyApproximationListLazyApproximationExamplesItemFnClosure1x1x1x1x2(index, focusRequester))

                        // Every row built from one itemFn call captures the same heightMap
                        // reference, so anything the row content stores there is shared by all
                        // rows of that list.
                        withModifier(modifier, ListLazyApproximationListLazyApproximationExamplesItemFnClosure1x1x1x1x3(heightMap, index, heightFn, renderText, count))
                    }
                }
            }

        // Every example passes the same itemFn and renderText and differs only in its content
        // closure and height function.
        gallery.example("List with Random Height Elements (10) (Lazy Height Approximation)", content = ListLazyApproximationListLazyApproximationExamplesClosure1x1(itemFn, randomHeight, renderText))
        gallery.example("List with Constant Height Elements (10) (Lazy Height Approximation)", content = ListLazyApproximationListLazyApproximationExamplesClosure1x2(itemFn, constantHeight, renderText))
        gallery.example("List with Increasing Height Elements (10) (Lazy Height Approximation)", content = ListLazyApproximationListLazyApproximationExamplesClosure1x3(itemFn, increasingHeightMin, renderText))
        gallery.example("List with Decreasing Height Elements (10) (Lazy Height Approximation)", content = ListLazyApproximationListLazyApproximationExamplesClosure1x4(itemFn, decreasingHeightMin, renderText))

        gallery.example("List with Random Height Elements (1000) (Lazy Height Approximation)", content = ListLazyApproximationListLazyApproximationExamplesClosure1x5(itemFn, randomHeight, renderText))
        gallery.example("List with Constant Height Elements (1000) (Lazy Height Approximation)", content = ListLazyApproximationListLazyApproximationExamplesClosure1x6(itemFn, constantHeight, renderText))
        gallery.example("List with Increasing Height Elements (1000) (Lazy Height Approximation)", content = ListLazyApproximationListLazyApproximationExamplesClosure1x7(itemFn, increasingHeightMax, renderText))
        gallery.example("List with Decreasing Height Elements (1000) (Lazy Height Approximation)", content = ListLazyApproximationListLazyApproximationExamplesClosure1x8(itemFn, decreasingHeightMax, renderText))
    }

}
