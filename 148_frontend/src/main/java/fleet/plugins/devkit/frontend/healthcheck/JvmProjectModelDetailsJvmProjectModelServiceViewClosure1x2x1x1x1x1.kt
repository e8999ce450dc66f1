/*
 * Draws one source set's heading in a row: a "Source set" label, an 8dp gap, then the set's id,
 * all in header3 style.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.java.protocol.JvmSourceSet

internal class JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2x1x1x1x1(private val sourceSet: JvmSourceSet) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      UiText("Source set", style = TextStyleKeys.header3)
      Spacer(Modifier.width(8.dp))
      // The theme is read through a cast to ReadScope, so the RowScope passed in must also be a
      // ReadScope or the cast throws.
      UiText(sourceSet.id.id, style = TextStyleKeys.header3, color = (row as ReadScope).theme[ThemeKeys.textDimmed])
    }
  }
}
