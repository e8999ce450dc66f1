/*
 * Renders one hardware definition as two text lines inside a column: its display name, then its
 * size, resolution and density joined by commas in the secondary text color, reaching text and
 * theme by casting the column scope.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope

import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ReadScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.mercury.protocol.avdmanager.AvdDefinition

internal class HardwareStepDefinitionListItemClosure1x1(val definition: AvdDefinition) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    (column as ElnoviaContext).UiText(text = definition.displayName)
    (column as ElnoviaContext).UiText(
      text = "${definition.size}, ${definition.resolution}, ${definition.density}",
      color = (column as ReadScope).theme[ThemeKeys.textSecondary]
    )
  }
}
