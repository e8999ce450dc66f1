/*
 * Composable that draws one child provider as a button styled like a toggle, whose look depends on
 * whether that child is already in the current scope list. The shortcut hint is shown only when
 * displayShortcuts is true. Clicking an unselected child calls asyncPerformGotoPanelAction with
 * the base provider and that child. Clicking a selected child calls it with the base alone, so
 * each click toggles the child.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.toggleButtonStyle
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GotoPanelChildProvidersClosure2x1x1x2(
    private val scopes: List<GotoProviderFactory<*>>,
    private val child: GotoProviderFactory<*>,
    private val hintText: String,
    private val pluginScope: PluginScope,
    private val baseScope: GotoProviderFactory<*>,
    private val displayShortcuts: Boolean,
) : @Composable (ElnoviaContext) -> Unit {

    @Composable

    override fun invoke(scope: ElnoviaContext) {
        // List.contains decides selection, so it follows the equality of GotoProviderFactory.
        val selected = scopes.contains(child)
        scope.Button(
            text = child.name,
            style = scope.toggleButtonStyle().styleFor(selected),
            hintText = (if (displayShortcuts) hintText else null),
            onClick = {
                if (!selected) {
                    pluginScope.asyncPerformGotoPanelAction(listOf(baseScope, child), actionContext)
                } else {
                    pluginScope.asyncPerformGotoPanelAction(listOf(baseScope), actionContext)
                }
            },
        )
    }
}
