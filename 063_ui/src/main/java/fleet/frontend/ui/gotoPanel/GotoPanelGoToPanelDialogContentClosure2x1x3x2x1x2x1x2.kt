/*
 * Draws the trailing controls of a goto panel tab row as a composable lambda over RowScope: the
 * current provider's header suffix for the latest results, then an optional keyboard-shortcut
 * toggle, an optional preview button, the export control and a closing gap. Each optional control
 * is followed by its own 4 dp spacer, so those gaps appear only beside controls that are shown.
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
import elnovia.ElnoviaContext

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x2(
  private val currentProvider: GotoProvider<Any>,
  private val pluginScope: PluginScope,
  private val exportType: GotoProvider.ExportType,
  private val actionContextCollectorRef: AtomicRef<ActionContextCollector?>,
  private val results: Cell<Any?>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(tabs: RowScope) {
    // The RowScope passed in must also be an ElnoviaContext or this cast throws, because the
    // context supplies the read call used on results below.
    with(tabs as ElnoviaContext) {
      with(currentProvider) {
        headerSuffixContent(read(results))
      }

      val old = querySettingsKey(showShortcuts)
      if (IslandsLayoutKeys.gotoPanelStyleKey.current == GotoPanelStyle.Old) {
        withTooltip("Display Keyboard Shortcuts") {
          GhostToggleButton(
            IconKeys.keyboard,
            selected = old
          ) {
            // The click writes the negation of the value read at composition time, so it flips the
            // setting relative to what the button currently shows.
            pluginScope.saga {
              changeLocal(showShortcuts, !old)
            }
          }
        }
        Spacer(Modifier.width(4.dp))
      }
      if (currentProvider.showTogglePreview) {
        PreviewButton()
        Spacer(Modifier.width(4.dp))
      }
      exportToTabSuffix(exportType, actionContextCollectorRef)
      Spacer(Modifier.width(gotoPanelPadding))
    }
  }
}
