/*
 * Renders one example item as a text label showing its index and height, sized to the item's
 * height and tinted by its position.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object ListIncrementalScrollListIncrementalScrollExamplesRenderTextClosure1x1 : @Composable (ElnoviaContext, ExampleItem) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, it: ExampleItem) {
    // The hue spreads items evenly around the colour wheel: with count 8, index 2 gets 360 / 8 * 2
    // = 90 degrees.
    context.withModifier(
      Modifier
        .height(it.height)
        .background(
          Color.hsl(
            360f / it.count * it.index, 0.5f, 0.3f
          ))
    ) { _ ->
      UiText("IS: ${it.index} (${it.height})")
    }
  }
}
