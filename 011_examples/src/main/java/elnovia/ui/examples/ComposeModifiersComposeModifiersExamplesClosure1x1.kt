/*
 * Draws a demo of the theme's shadow modifiers as a padded column holding one row of squares 50 dp
 * apart. The first cell centres a 100 dp blue square over a 200 dp yellow one, so the large shadow
 * shows against a coloured backdrop. The next three cells put small, medium and large shadows
 * under squares filled with the theme's primary text colour. Every square shares one 4 dp rounded
 * shape, so the shadow, clip and fill outlines line up.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.compose.theme.ui.largeShadow
import fleet.compose.theme.ui.mediumShadow
import fleet.compose.theme.ui.smallShadow

import elnovia.ElnoviaContext

internal object ComposeModifiersComposeModifiersExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.apply {
      Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(50.dp)) {
          val cornerSize = 4.dp
          val shape = RoundedCornerShape(cornerSize)
          val size = 100.dp
          Box(contentAlignment = Alignment.Center) {
            Spacer(Modifier.background(Color.Yellow).size(size * 2))
            // Clip comes before background so that the blue fill is rounded. The shadow comes
            // before the clip so that the clip does not cut the shadow away.
            Spacer(Modifier.largeShadow(shape).clip(shape).background(Color.Blue).size(size))
          }
          // Passing the shape to background rounds the fill without a separate clip.
          Spacer(Modifier.smallShadow(shape).background(theme[ThemeKeys.TextPrimary], shape).size(size))
          Spacer(Modifier.mediumShadow(shape).background(theme[ThemeKeys.TextPrimary], shape).size(size))
          Spacer(Modifier.largeShadow(shape).background(theme[ThemeKeys.TextPrimary], shape).size(size))
        }
      }
    }
  }
}
