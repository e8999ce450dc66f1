package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.BasicText
import elnovia.ElnoviaContext

internal class ComposeLazyLayoutComposeLazyLayoutExamplesClosure1x2x1x1x1(
  private val rowScope: RowScope,
) : @Composable (LazyItemScope) -> Unit {
  /**
   * The row scope is cast to reach the Elnovia text call; the item scope goes unused.
   */
  @Composable
  override fun invoke(lazyItemScope: LazyItemScope) {
    (rowScope as ElnoviaContext).BasicText("First Item  ")
  }
}
