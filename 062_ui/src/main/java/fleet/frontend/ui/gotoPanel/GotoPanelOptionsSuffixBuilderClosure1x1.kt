/*
 * Draws one toggle button per provider search option, each with the option's icon and tooltip and
 * lit according to its Boolean state cell. Toggling goes to
 * GotoPanelOptionsSuffixBuilderClosure1x1x1x1, which receives the same state map and option.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ToggleButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import elnovia.StateCell
import elnovia.scope

internal class GotoPanelOptionsSuffixBuilderClosure1x1(private val provider: GotoProvider<*>, private val state: Map<GotoProviderSearchOption, StateCell<Boolean>>, private val style: ToggleButtonStyle) :
  @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      for (option in provider.options) {
        // Each option gets its own state scope, keyed by the option
        scope(option) {
          ToggleButton(icon = option.icon,
                       modifier = Modifier.tooltip(option.tooltipText),
                       style = style,
                       isActive = state[option]?.let { read(it) } ?: false,
                       onToggle = GotoPanelOptionsSuffixBuilderClosure1x1x1x1(state, option))
          // Options equal to the last one get no trailing spacer, so options A, B and C lay out as
          // A, gap, B, gap, C.
          if (option != provider.options.last()) {
            Spacer(modifier = Modifier.width(4.dp))
          }
        }
      }
    }
  }
}
