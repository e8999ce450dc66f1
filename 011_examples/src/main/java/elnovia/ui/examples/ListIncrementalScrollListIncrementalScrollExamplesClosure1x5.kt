/*
 * Shows a scrolling list example: a 500 by 500 dp box holds a vertical scroll container, and the
 * scroll content is built by a second closure object. The item builder, the random height function
 * and the text renderer are passed through to that object unchanged. Each runtime scope opened
 * here is closed before its enclosing scope.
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
import elnovia.ui.components.Row
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

internal class ListIncrementalScrollListIncrementalScrollExamplesClosure1x5(
  private val itemFn: @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable (ElnoviaContext, ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
  private val randomHeight: Function1<Int, Dp>,
  private val renderText: @Composable (ElnoviaContext, ExampleItem) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    // Opened on the incoming context and closed on the same context once the whole body is done.
    Runtime.enterScope(example, 970)
    val tmp0_scope = example
    val tmp1_modifier = Modifier.height(500.dp)
    // The height is applied first, then the width, so the scroll container gets a fixed 500 by 500
    // dp area.
    val tmp2_modifier = tmp1_modifier.width(500.dp)
    val tmp3_rcvr = tmp0_scope
    tmp3_rcvr.withModifier(tmp2_modifier) { local: ElnoviaContext -> with(local) {
      Runtime.enterScope(local, 969)
      val tmp0_scope = local
      // Each time this lambda runs, it builds a new closure object with the same three functions
      // and invokes it on the scroll scope.
      scroll(ScrollDirection.VERTICAL) trailingLambda@{ ->
        ListIncrementalScrollListIncrementalScrollExamplesClosure1x5x1x1(itemFn, randomHeight, renderText).invoke(this@trailingLambda)
      }
      // Closes the inner scope inside the withModifier lambda, so it ends before the outer scope
      // is closed below.
      Runtime.exitScope(tmp0_scope)
    } }
    Runtime.exitScope(tmp0_scope)
  }
}
