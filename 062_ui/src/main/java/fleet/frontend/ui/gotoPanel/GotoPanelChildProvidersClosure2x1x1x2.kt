/*
 * Renders one child provider of the goto panel as a toggle button in an ElnoviaContext. The button
 * is selected when the child is in the active scope list, and it shows the hint text only when
 * shortcuts are displayed. Clicks go to a closure built from that selection flag, the plugin
 * scope, the base scope and the child.
 */
package fleet.frontend.ui.gotoPanel

import fleet.compose.theme.components.ToggleButton
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GotoPanelChildProvidersClosure2x1x1x2(private val scopes: List<GotoProviderFactory<*>>,
                                                     private val child: GotoProviderFactory<*>,
                                                     private val hintText: String,
                                                     private val pluginScope: PluginScope,
                                                     private val baseScope: GotoProviderFactory<*>,
                                                     private val displayShortcuts: Boolean) : Function1<ElnoviaContext, Unit> {
  override fun invoke(withTooltip: ElnoviaContext) {
    // The selection flag is computed here and passed by value into the click closure, so the click
    // acts on the state seen at render time.
    val selected = scopes.contains<GotoProviderFactory<*>?>(child)
    withTooltip.ToggleButton(text = child.name,
                             selected = selected,
                             hint = if (displayShortcuts) hintText else null,
                             onClick = GotoPanelChildProvidersClosure2x1x1x2x2(selected, pluginScope, baseScope, child))
  }
}
