/*
 * Draws one source set's header row: a "Source set" label, an 8 dp gap, and the set's id in dimmed
 * theme color, both in header3 style.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.java.protocol.JvmSourceSet

internal class JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure1x2x1x1x1x1(private val sourceSet: JvmSourceSet) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) = with(row) {
    UiText("Source set", style = TextStyleKeys.header3)
    Spacer(Modifier.width(8.dp))
    // The row is cast to ReadScope to read the theme, so a RowScope that is not a ReadScope makes
    // this throw ClassCastException.
    UiText(sourceSet.id.id, color = (row as ReadScope).theme[ThemeKeys.textDimmed], style = TextStyleKeys.header3)
  }
}
