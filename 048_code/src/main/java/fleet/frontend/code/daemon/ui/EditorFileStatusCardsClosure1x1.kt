/*
 * Click handler that moves focus to the editor and then, in a saga on the plugin scope, opens the
 * editor's problems view and logs that it opened. Nothing is created or logged if the view is
 * already open.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.document.EditorEntity
import fleet.common.log
import fleet.frontend.editor.components.ProblemsViewReports
import fleet.frontend.editor.components.isProblemsViewOpen
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

internal class EditorFileStatusCardsClosure1x1(
    private val requestEditorFocus: () -> Unit,
    private val pluginScope: PluginScope,
    private val editor: EditorEntity
) : () -> Unit {
    override fun invoke() {
        requestEditorFocus()
        saga(pluginScope) {
            // This outer check skips the transaction when the view is already open. The log below
            // runs whenever this check passes, even if the inner re-check creates nothing.
            if (!editor.isProblemsViewOpen) {
                change {
                    // re-checked inside the transaction, the view may have been opened meanwhile
                    if (!editor.isProblemsViewOpen) {
                        createProblemsViewEntity(editor)
                    }
                }
                log(ProblemsViewReports.openedEvent)
            }
        }
    }
}
