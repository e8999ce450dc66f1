/*
 * Renders one row of the fixes list. It draws the fix item with a settings icon three quarters of
 * the default icon size, along with a closure built from the plugin scope and the alt-enter state.
 * It then fills the rest of the row with a flexible spacer and a fixed gap.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.components.getDefaultIconSize
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x5x1(val item: DaemonFix,
                                                                                      val opts: ListItemOpts,
                                                                                      val altEnterState: AltEnterEntity,
                                                                                      val pluginScope: PluginScope) : Function1<RowScope, Unit> {
  /**
   * The row scope is cast to ElnoviaContext; a scope that is not one fails with ClassCastException.
   */
  @Composable override fun invoke(rowScope: RowScope) {
    val context = rowScope as ElnoviaContext
    val size = context.getDefaultIconSize()
    // For example, a 16x16 dp default icon gives a 12x12 dp settings icon.
    val smallSettingsIconSize = DpSize(size.width * 3 / 4, size.height * 3 / 4)
    context.renderFixesItem(item,
                            opts,
                            altEnterState,
                            smallSettingsIconSize,
                            AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x5x1x1(pluginScope, altEnterState))
    // need to spread these out
    context.Spacer(with(rowScope) { Modifier.weight(1f) })
    // The fixed gap is popupPreferredGapSize minus the icon width, so a 12 dp icon shrinks it by
    // 12 dp. The weighted spacer before it takes all the remaining row width.
    context.Spacer(Modifier.width(popupPreferredGapSize - smallSettingsIconSize.width))
  }

}
