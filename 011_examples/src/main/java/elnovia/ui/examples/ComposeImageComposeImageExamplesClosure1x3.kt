/*
 * Compares a themed icon drawn under a substituted half density with the same icon at the
 * surrounding density, placed side by side in one row.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal object ComposeImageComposeImageExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
      // Read before the provider below replaces LocalDensity, so it holds the surrounding density.
      val normalDensity: Density = LocalDensity.current

      // Sets density to 0.5 and font scale to 1.0; for example, at a surrounding density of 2.0
      // the scale below is 2.0 / 0.5 = 4.
      CompositionLocalProvider(LocalDensity provides Density(0.5f, 1.0f)) {
        // Scale back by the density ratio so the icon keeps its normal on-screen size
        Icon(
          ThemeKey("icons.debugger-nodes.variable"),
          modifier = Modifier.scale(normalDensity.density / LocalDensity.current.density)
        )
      }

      // Reference icon at the unchanged surrounding density.
      Icon(ThemeKey("icons.debugger-nodes.variable"))
    }
  }
}
