/*
 * Renders the primary fix control as a tooltip with its anchor. The tooltip content gets the fix
 * name and the BoxWithConstraints scope. The anchor builder gets the entity, fix, problem, editor,
 * plugin scope, text color and shortcut flag.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.withTooltip
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

/**
 * applyingPrimaryFixShortcut is a MutableState shared by reference, so the anchor builder reads
 * and writes the same flag as the caller.
 */
internal class ProblemsViewPrimaryFixClosure1x2(
    val fixName: String,
    val entity: ProblemsViewEntity,
    val applyingPrimaryFixShortcut: MutableState<Boolean>,
    val pluginScope: PluginScope,
    val editorEntity: EditorEntity,
    val fix: DaemonFix,
    val problem: Pair<Long, DaemonDiagnosticsPostline>,
    val textColor: Color,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(p1: ElnoviaContext): Unit = with(p1) {
        BoxWithConstraints {
            // Passing this hands the BoxWithConstraints scope, with its measured constraints, to
            // the tooltip content builder.
            withTooltip(ProblemsViewPrimaryFixClosure1x2x1x1(fixName, this),
                anchorBuilder = ProblemsViewPrimaryFixClosure1x2x1x2(entity,
                    fixName,
                    textColor,
                    pluginScope,
                    editorEntity,
                    fix,
                    problem,
                    applyingPrimaryFixShortcut))
        }
    }
}
