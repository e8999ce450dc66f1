/*
 * Renders the trailing part of a toolchain settings control: a row that opens with an 8 dp gap. A
 * Reset ghost button with a tooltip follows when at least one binding has a user-chosen toolchain.
 * The binding list and plugin scope given to the constructor are passed unchanged to the button's
 * click handler.
 */
package fleet.frontend.settings.entity

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.getCurrentSelection
import elnovia.ElnoviaContext
import elnovia.memo

internal class SettingsPluginLoadClosure3x1x1x2(
  private val bindingsWithDescriptors: List<Pair<ActiveToolchainBindEntity, ToolchainSettingsDescriptorEntity>>,
  private val pluginScope: PluginScope
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(settingsControlSuffixView: ElnoviaContext) {
    settingsControlSuffixView.Row {
      Spacer(modifier = Modifier.width(8.dp))

      // The reset button is shown only when some toolchain was chosen explicitly by the user
      val anyUserSelected = memo {
        // any stops at the first binding whose current selection is user-selected. An empty
        // binding list gives false, so no button is shown.
        bindingsWithDescriptors.any { it.first.getCurrentSelection().isUserSelected }
      }

      if (anyUserSelected) {
        (this as ElnoviaContext).withTooltip("Reset") {
          // A new handler object is built on each composition from the same scope and binding
          // list.
          GhostButton(icon = IconKeys.reset, onClick = SettingsPluginLoadClosure3x1x1x2x1x1x1(pluginScope, bindingsWithDescriptors))
        }
      }
    }
  }
}
