/*
 * Renders the previous and next result buttons of the editor search panel inside a row. Both
 * buttons get the same editor state, plugin scope and search session. The previous button hands
 * all three to a separate click closure, while the next button reads the editor itself and starts
 * a saga on the plugin scope for the session.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext

class EditorSearchPanelSearchOccurrencesClosure1x1(
    private val searchEditor: State<TextSearchEditor>,
    private val pluginScope: PluginScope,
    private val session: TextSearchSessionEntity,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(it: RowScope) {
        // The cast assumes the row scope is also a ElnoviaContext, which GhostButton needs; any
        // other scope throws.
        with(it as ElnoviaContext) {
            GhostButton(
                icon = IconKeys.arrowUp,
                modifier = Modifier.tooltip(text = "Previous Result"),
                onClick = EditorSearchPanelSearchOccurrencesClosure1x1x1(searchEditor, pluginScope, session),
            )
            // Unlike the previous button, this one builds its click handler inline and gives the
            // saga body only the session and the editor value, not the state.
            GhostButton(
                icon = IconKeys.arrowDown,
                modifier = Modifier.tooltip(text = "Next Result"),
                onClick = {
                    // The editor is captured when the button is clicked, before the saga starts
                    val editor = searchEditor.value
                    pluginScope.saga(session, body = EditorSearchPanelSearchOccurrencesClosure1x1x2x1(session, editor))
                }
            )
        }
    }
}
