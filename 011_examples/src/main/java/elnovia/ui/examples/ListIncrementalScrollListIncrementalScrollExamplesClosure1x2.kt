/*
 * Shows a vertical scroll inside a fixed 500 by 500 dp area, and hands the scrolled content to the
 * ListIncrementalScrollListIncrementalScrollExamplesClosure1x2x1x1 object built from the same
 * three captured functions. invoke nests three layers: withModifier, a closure that calls scroll,
 * and that object as the scroll content. Each layer opens a scope with Runtime.enterScope and
 * closes it with Runtime.exitScope on the same context, with the layer's work in between.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.impl.Runtime
import elnovia.ui.components.Row
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

internal class ListIncrementalScrollListIncrementalScrollExamplesClosure1x2(
    private val itemFn: @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable (ElnoviaContext, ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
    private val increasingHeightMin: (Int) -> Dp,
    private val renderText: @Composable (ElnoviaContext, ExampleItem) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Paired with the exitScope at the end of invoke, so any early return added in between
        // would leave this scope open.
        Runtime.enterScope(context, 958)

        // Both sizes are fixed, so the scroll below always gets a 500 dp square no matter how tall
        // its rows are.
        val size = Modifier.height(500.dp).width(500.dp)
        context.withModifier(
            size,
            run {
                // This array holds exactly the three values the lambda reads, in constructor
                // order, so adding a capture means changing both.
                val modifierCaptures = arrayOfNulls<Any>(3)
                modifierCaptures[0] = itemFn
                modifierCaptures[1] = increasingHeightMin
                modifierCaptures[2] = renderText
                val modifierContent = Runtime.closure(modifierCaptures, @Composable { scrollContext: ElnoviaContext ->
                    Runtime.enterScope(scrollContext, 957)
                    scrollContext.scroll(
                        direction = ScrollDirection.VERTICAL,
                        content = run {
                            val scrollCaptures = arrayOfNulls<Any>(3)
                            scrollCaptures[0] = itemFn
                            scrollCaptures[1] = increasingHeightMin
                            scrollCaptures[2] = renderText
                            // The `as` cast gives scroll its expected content type and throws at
                            // runtime if Runtime.closure returns anything else.
                            val scrollContent = Runtime.closure(
                                scrollCaptures,
                                ListIncrementalScrollListIncrementalScrollExamplesClosure1x2x1x1(itemFn, increasingHeightMin, renderText),
                            ) as @Composable (ElnoviaContext) -> Unit
                            scrollContent
                        },
                    )
                    // Closes the inner scope only after scroll has returned, so the content is
                    // built while that scope is open.
                    Runtime.exitScope(scrollContext)
                })
                modifierContent
            },
        )
        Runtime.exitScope(context)
    }
}
