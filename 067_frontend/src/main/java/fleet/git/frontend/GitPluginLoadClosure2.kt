/*
 * Stateless composable callback that draws an empty-diff interline by passing the widget and
 * editor state map to the context renderer; it needs no plugin scope.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object GitPluginLoadClosure2 : @Composable (ElnoviaContext, EmptyDiffInterline, BoundedOpenMap<EditorData, Any>) -> Unit {
    @Composable override fun invoke(ctx: ElnoviaContext, widget: EmptyDiffInterline, state: BoundedOpenMap<EditorData, Any>) {
        ctx.renderEmptyDiffInterline(widget, state)
    }
}
