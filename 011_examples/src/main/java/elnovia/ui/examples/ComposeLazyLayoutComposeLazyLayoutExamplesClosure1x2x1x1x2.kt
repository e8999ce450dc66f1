/*
 * Content for indexed lazy items that labels each with its index, for example "Text No: 3 " for
 * index 3, by casting the captured row scope to ElnoviaContext.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.BasicText
import elnovia.ElnoviaContext

internal class ComposeLazyLayoutComposeLazyLayoutExamplesClosure1x2x1x1x2(
  private val rowScope: RowScope,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
    (rowScope as ElnoviaContext).BasicText("Text No: $index ")
  }
}
