/*
 * Shows a 500dp gray viewport over 10000 randomly placed items through a LazyLayout. On each
 * measure, the state turns the constraints into boundaries. The provider picks the item indexes
 * inside them, and only those are measured and then placed, shifted by the drag offset.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.layout.LazyLayout
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal object ComposeLazyLayoutComposeLazyLayoutExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(space: ElnoviaContext) {
    // Remembering the list keeps the random positions stable across recompositions. Each
    // coordinate is drawn from -20000 to 20000 inclusive.
    val items = remember {
      List(10000) {
        Item((-20000..20000).random(), (-20000..20000).random())
      }
    }
    val state = space.rememberLazyLayoutState()
    // The provider is not remembered, so it is rebuilt on every recomposition over the same list.
    val itemProvider = MyItemProvider(items)

    space.Row(
      Modifier
        .width(500.dp)
        .height(500.dp)
        .background(Color.Gray)
    ) {
      LazyLayout(
        itemProvider = itemProvider,
        modifier = Modifier.clipToBounds().lazyLayoutPointerInput(state),
      ) { constraints: Constraints ->
        val boundaries = state.getBoundaries(constraints)
        val indexes = itemProvider.getItemIndexesInRange(boundaries)

        // An empty Constraints() leaves each item unbounded, so it measures at its natural size.
        val indexesWithPlaceables = indexes.associateWith { index ->
          measure(index, Constraints())
        }

        layout(constraints.maxWidth, constraints.maxHeight) {
          indexesWithPlaceables.forEach { (index, placeables) ->
            val listItem = itemProvider.getItem(index)
            // An index with no item is skipped.
            listItem?.let { placeItem(state, listItem, placeables) }
          }
        }
      }
    }
  }
}
