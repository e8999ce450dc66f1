/*
 * Shows a scrolling list example built inline: inside a 500 by 500 dp vertical scroll, one
 * remembered height map is created and then a 1000 item incremental list is laid out. The item
 * builder gets the map, a constant height function and the text renderer, and returns the row
 * function for each index. The remember step and the list step run in separate runtime scopes,
 * which are opened and closed in strict nesting order.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.HashMap
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.impl.Runtime
import elnovia.remember
import elnovia.ui.components.Row
import elnovia.ui.components.listIncrementalScroll
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

internal class ListIncrementalScrollListIncrementalScrollExamplesClosure1x6(
  private val itemFn: @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable (ElnoviaContext, ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
  private val constantHeight: Function1<Int, Dp>,
  private val renderText: @Composable (ElnoviaContext, ExampleItem) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    Runtime.enterScope(example, 974)
    val tmp0_scope = example
    val tmp1_modifier = Modifier.height(500.dp)
    val tmp2_modifier = tmp1_modifier.width(500.dp)
    val tmp3_rcvr = tmp0_scope
    tmp3_rcvr.withModifier(tmp2_modifier) { local: ElnoviaContext -> with(local) {
      Runtime.enterScope(local, 973)
      val tmp0_scope = local
      scroll(ScrollDirection.VERTICAL) trailingLambda@{ ->
        val tmp0_scope = this@trailingLambda
        // This scope covers only the remember call, so the map's storage is kept apart from the
        // list's scope.
        Runtime.enterScope(tmp0_scope, 971)
        // Measured item heights, kept across recompositions
        val heightMap = tmp0_scope.remember(Unit) {
          // The key is Unit and never changes, so the map is created once and reused. Its initial
          // capacity of 1000 matches the item count.
          HashMap<Int, Dp>(1000)
        }
        Runtime.exitScope(tmp0_scope)
        Runtime.enterScope(tmp0_scope, 972)
        // The count of 1000 given here must match the count passed to itemFn, because both
        // describe the same list.
        listIncrementalScroll(
          1000,
          nth = itemFn.invoke(1000, heightMap,
          constantHeight,
          renderText
        )
        )
        Runtime.exitScope(tmp0_scope)
      }
      // The scopes close in reverse order of opening: first the list scope, then the modifier
      // scope, then the outer example scope.
      Runtime.exitScope(tmp0_scope)
    } }
    Runtime.exitScope(tmp0_scope)
  }
}
