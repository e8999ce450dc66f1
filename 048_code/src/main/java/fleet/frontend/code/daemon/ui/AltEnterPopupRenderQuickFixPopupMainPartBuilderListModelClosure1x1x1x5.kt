/*
 * Composable row renderer for one fix: it draws the item with a reduced settings icon, then pads
 * the row's trailing end.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.components.defaultIconSize
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x5(
  private val altEnterState: AltEnterEntity,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext, DaemonFix, ListItemOpts) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext, item: DaemonFix, opts: ListItemOpts) {
    scope.Row {
      // the settings icon is drawn at three quarters of the default icon size
      val smallSettingsIconSize = with(scope.defaultIconSize) { DpSize(width * 3 / 4, height * 3 / 4) }
      // The callback's fix is applied inside a saga that the plugin scope launches for
      // altEnterState.
      scope.renderFixesItem(item, opts, altEnterState, smallSettingsIconSize) { fix ->
        pluginScope.saga(altEnterState) {
          applyChangeCard(altEnterState, fix)
        }
      }
      // This weighted spacer takes all free width, pushing the fixed gap to the row's end.
      Spacer(Modifier.weight(1f))
      // This gap plus the small icon width equals popupPreferredGapSize; a 16 dp default icon
      // gives a 12 dp icon, so the gap is popupPreferredGapSize minus 12 dp.
      Spacer(Modifier.width(popupPreferredGapSize - smallSettingsIconSize.width))
    }
  }
}
