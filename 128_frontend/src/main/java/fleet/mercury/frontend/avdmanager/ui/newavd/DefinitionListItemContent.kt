/*
 * Shows one device definition as two text lines inside a column. The first line is the name and
 * the second is a muted summary.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope

import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.mercury.protocol.avdmanager.AvdDefinition

// Name line followed by a secondary line with size, resolution and density.
internal class DefinitionListItemContent(private val definition: AvdDefinition) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      UiText(definition.displayName)
      // The column must also be a ReadScope to reach the theme; any other scope fails this cast at
      // runtime.
      UiText(
        "${definition.size}, ${definition.resolution}, ${definition.density}",
        (column as ReadScope).theme[ThemeKeys.textSecondary],
      )
    }
  }
}
