package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.graphics.applyAlpha

/**
 * The overlay: a translucent blue fill with a blue outline, filling the bounds it is given.
 */
internal object LayoutLayoutExamplesClosure1x3x1x1x1 : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(box: BoxScope) {
    Box(Modifier.fillMaxSize().background(Color.Blue.applyAlpha(0.3f)).border(1.dp, Color.Blue))
  }
}
