/*
 * Shows a 500 by 500 dp vertically scrolled list of 20 rows, with the list content written inline
 * instead of in a separate closure class. Going inward, the layers are withModifier, then scroll,
 * then a closure that remembers a height map and calls listIncrementalScroll. That closure runs
 * two scopes one after the other on scrollContext. The first creates the map. The second builds
 * the list, whose per-index row function comes from itemFn. itemFn is given the count, the map,
 * constantHeight and renderText.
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
import elnovia.remember
import elnovia.ui.components.Row
import elnovia.ui.components.listIncrementalScroll
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

internal class ListIncrementalScrollListIncrementalScrollExamplesClosure1x3(
    private val itemFn: @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable (ElnoviaContext, ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
    private val constantHeight: (Int) -> Dp,
    private val renderText: @Composable (ElnoviaContext, ExampleItem) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Opens the outer scope that the exitScope at the end of invoke closes.
        Runtime.enterScope(context, 962)

        val size = Modifier.height(500.dp).width(500.dp)
        context.withModifier(
            size,
            run {
                // Capture order matches the constructor, and every nested closure below repeats
                // the same three values.
                val modifierCaptures = arrayOfNulls<Any>(3)
                modifierCaptures[0] = itemFn
                modifierCaptures[1] = constantHeight
                modifierCaptures[2] = renderText
                val modifierContent = Runtime.closure(modifierCaptures, @Composable { modifierContext: ElnoviaContext ->
                    Runtime.enterScope(modifierContext, 961)
                    modifierContext.scroll(
                        direction = ScrollDirection.VERTICAL,
                        content = run {
                            val scrollCaptures = arrayOfNulls<Any>(3)
                            scrollCaptures[0] = itemFn
                            scrollCaptures[1] = constantHeight
                            scrollCaptures[2] = renderText
                            val scrollContent = Runtime.closure(scrollCaptures, @Composable { scrollContext: ElnoviaContext ->
                                Runtime.enterScope(scrollContext, 959)
                                // remember keeps one map across re-runs of this closure, so itemFn
                                // receives the same map each time. The 20 is an initial capacity
                                // matching the item count, not a limit.
                                val heightMap = scrollContext.remember { HashMap<Int, Dp>(20) }
                                // Closing this scope before the next one opens makes the map scope
                                // and the list scope siblings rather than nested.
                                Runtime.exitScope(scrollContext)

                                Runtime.enterScope(scrollContext, 960)
                                // The count here and the first argument to itemFn are both 20, and
                                // they must be changed together.
                                scrollContext.listIncrementalScroll(
                                    count = 20,
                                    nth = itemFn(20, heightMap, constantHeight, renderText),
                                )
                                Runtime.exitScope(scrollContext)
                            })
                            scrollContent
                        },
                    )
                    // Runs after scroll returns, which closes the scope opened at the start of
                    // this closure.
                    Runtime.exitScope(modifierContext)
                })
                modifierContent
            },
        )
        Runtime.exitScope(context)
    }
}
