/*
 * Draws an "All fixes…" link that toggles the quick-fix popup for a single problem. On each click
 * the link reads the shared state cell. If the cell holds an AltEnterEntity that still exists,
 * that entity is closed in an asynchronous change on the plugin scope. Otherwise a saga bound to
 * the editor runs showProblemQuickFixes with the problem, all its fixes and the same state cell.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class ProblemsViewMoreFixesLinkClosure4(
    private val textColor: Color,
    private val altEnterEntityState: StateCell<AltEnterEntity?>,
    private val pluginScope: PluginScope,
    private val editorEntity: EditorEntity,
    private val problem: Pair<Long, DaemonDiagnosticsPostline>,
    private val allFixes: List<DaemonFix>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(elnoviaContext: ElnoviaContext) {
        elnoviaContext.alwaysOnLink(
            text = "All fixes…",
            textColor = textColor,
            onClick = {
                val altEnterEntity = elnoviaContext.read(altEnterEntityState)
                // A click while the popup is open closes it, otherwise the quick fixes are shown
                if (altEnterEntity != null && altEnterEntity.exists()) {
                    pluginScope.changeAsync {
                        // changeAsync supplies the receiver passed as this, which close needs.
                        altEnterEntity.close(this)
                    }
                } else {
                    // The saga is bound to editorEntity, and the fixes are shown for that editor.
                    pluginScope.saga(editorEntity) {
                        showProblemQuickFixes(
                            editor = editorEntity,
                            forcedOffset = null,
                            altEnterEntityState = altEnterEntityState,
                            problem = problem,
                            allFixes = allFixes
                        )
                    }
                }
            }
        )
    }
}
