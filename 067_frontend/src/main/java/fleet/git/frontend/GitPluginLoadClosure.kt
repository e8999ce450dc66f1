/*
 * Wraps a captured plugin scope in a composable callback that renders a staged-change gutter
 * widget.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class GitPluginLoadClosure(private val pluginScope: PluginScope) : @Composable (ElnoviaContext, StageGutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit {
    @Composable override fun invoke(ctx: ElnoviaContext, widget: StageGutterWidget, line: Long, state: BoundedOpenMap<EditorData, Any>) {
        // Only the plugin scope and widget reach the renderer; the line number and editor state
        // are not forwarded.
        ctx.renderStagedGutterWidget(pluginScope, widget)
    }
}
