/*
 * Composes the trailing controls of the tab header row. These are the provider's suffix content, a
 * keyboard-shortcut toggle for the old panel style, an optional preview button and the export
 * control, with spacers between them. The shortcut toggle reads its setting through
 * querySettingsKey and changes it in a saga on the plugin scope.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.GhostToggleButton
import fleet.compose.theme.components.withTooltip
import fleet.frontend.GotoPanelStyle
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.AtomicRef
import elnovia.Cell

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x2x1(private val currentProvider: GotoProvider<Any>,
                                                                       private val pluginScope: PluginScope,
                                                                       private val exportType: GotoProvider.ExportType,
                                                                       private val actionContextCollectorRef: AtomicRef<ActionContextCollector?>,
                                                                       private val results: Cell<Any>) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(tabs: RowScope) {
    with(currentProvider) {
      tabs.headerSuffixContent(tabs.read(results))
    }
    // This value is read again on each composition. The toggle captures it, so each click writes
    // the opposite of the value that was rendered.
    val displayShortcuts = querySettingsKey(key = showShortcuts)
    // Only the old panel style shows this toggle. Other styles skip both the button and its 4.dp
    // spacer.
    if (IslandsLayoutKeys.gotoPanelStyleKey.current == GotoPanelStyle.Old) {
      val showShortcutsButtonSelected = displayShortcuts
      tabs.withTooltip(text = "Display Keyboard Shortcuts") {
        GhostToggleButton(icon = IconKeys.keyboard,
                          selected = showShortcutsButtonSelected) {
          pluginScope.saga {
            changeLocal(key = showShortcuts, value = showShortcutsButtonSelected.not())
          }
        }
      }
      tabs.Spacer(Modifier.width(width = 4.dp))
    }
    // The preview button and its spacer appear only when the provider sets showTogglePreview.
    if (currentProvider.showTogglePreview) {
      tabs.PreviewButton()
      tabs.Spacer(Modifier.width(width = 4.dp))
    }
    // The export control is added on every composition, and the panel padding then closes the row.
    tabs.exportToTabSuffix(exportType = exportType, actionContextCollectorRef = actionContextCollectorRef)
    tabs.Spacer(Modifier.width(gotoPanelPadding))
  }
}
