package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object RainbowListRainbowListClosure1x1x1x1 : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(scroll: ElnoviaContext) {
    scroll.Column(
      modifier = Modifier.fillMaxWidth(),
      lazy = true
    ) {
      // Hue steps 10 degrees per row and wraps every 36 rows, e.g. row 40 gives 400 % 360 = 40
      // degrees. Ten thousand rows rely on lazy = true above.
      repeat(10000) {
        (this as ElnoviaContext).boxWithTintAndBorder(Color.hsv((it * 10f) % 360f, 0.8f, 1f)) {
          // Empty content with a fixed 20dp height gives each row its size.
          withModifier(Modifier.height(20.dp)) {}
        }
      }
    }
  }

}
