/*
 * Wraps composable content so that contextActions is called with the modifier's actions either
 * before or after that content runs, as overrideActions chooses.
 */
package fleet.compose.foundation

import androidx.compose.runtime.Composable
import elnovia.DebugLocation
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.model.Action
import elnovia.ui.ElnoviaModifier

private data class ContextActionsModifier(
    val actions: List<Action>,
    private val overrideActions: Boolean,
) : ElnoviaModifier {
    override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: DebugLocation): @Composable ElnoviaContext.() -> Unit {
        return (@OptOutFromScopes {
            // The branches differ only in order: when overrideActions is true, contextActions runs
            // after content rather than before it.
            if (overrideActions) {
                content()
                contextActions(actions)
            } else {
                contextActions(actions)
                content()
            }
        })
    }
}
