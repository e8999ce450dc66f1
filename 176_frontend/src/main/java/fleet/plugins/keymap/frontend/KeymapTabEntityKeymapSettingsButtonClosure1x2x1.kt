/*
 * Draws a settings-icon button in the ghost style whose click handler is built over the shown
 * state cell. Instances are composable functions of the element context, holding the modifier,
 * action context collector and cell captured at construction.
 */
package fleet.plugins.keymap.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime

internal class KeymapTabEntityKeymapSettingsButtonClosure1x2x1(
    private val modifier: Modifier,
    private val actionContextCollector: ActionContextCollector,
    private val shown: StateCell<Boolean>
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(element: ElnoviaContext) {
        Runtime.enterScope(element, 36)
        // The caller's modifier is extended with the collector, so the button carries it.
        val m = modifier.actionContextCollector(actionContextCollector)
        val icon = IconKeys.settings
        // The style lookup runs in its own nested scope, which is closed before the handler is
        // built.
        Runtime.enterScope(element, 35)
        val style = ghostButtonStyle(element)
        Runtime.exitScope(element)
        // the click handler is memoized on the shown cell
        val onClick = Runtime.closure(arrayOf<Any?>(shown), KeymapTabEntityKeymapSettingsButtonClosure1x2x1x1(shown))
        Button(element, modifier = m, icon = icon, style = style, onClick = onClick)
        Runtime.exitScope(element)
    }
}
