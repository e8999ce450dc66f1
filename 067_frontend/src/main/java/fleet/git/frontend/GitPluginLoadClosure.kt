package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/**
 * Adapts the staged-gutter renderer to the editor widget callback shape; the line number and
 * editor state arguments are ignored.
 */
internal class GitPluginLoadClosure(private val pluginScope: PluginScope) : (ElnoviaContext, StageGutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit {
    override fun invoke(ctx: ElnoviaContext, widget: StageGutterWidget, line: Long, state: BoundedOpenMap<EditorData, Any>) {
        renderStagedGutterWidget(ctx, pluginScope, widget)
    }
}
