/*
 * Renders one row into the boundary context that layOutRow creates for it during layout.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class ApproximatingLazyColumnLayOutRowLayoutBuilderClosure1x1(private val row: Row) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(boundary: ElnoviaContext) {
    row.render(boundary)
  }
}
