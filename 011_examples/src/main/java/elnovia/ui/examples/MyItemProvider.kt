package elnovia.ui.examples

import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * The items of the lazy layout example, each drawn at its own position; it is also the function
 * that gives the layout its provider.
 */
internal class MyItemProvider(private val items: List<Item>) : LazyLayoutItemProvider, () -> LazyLayoutItemProvider {
  override val itemCount: Int
    get() = items.size

  @Composable
  override fun Item(index: Int, key: Any) {
    val item = items.getOrNull(index) ?: return
    with(item) { ElnoviaContext.Root.render() }
  }

  override fun invoke(): LazyLayoutItemProvider = this

  /** The indexes of the items whose position lies within [boundaries]. */
  fun getItemIndexesInRange(boundaries: ViewBoundaries): List<Int> =
    items.indices.filter { index ->
      val item = items[index]
      item.x in boundaries.fromX..boundaries.toX && item.y in boundaries.fromY..boundaries.toY
    }

  fun getItem(index: Int): Item? = items.getOrNull(index)
}
