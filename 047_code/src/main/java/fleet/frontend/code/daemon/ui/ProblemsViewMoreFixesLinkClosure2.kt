/*
 * Renders an always-on "All fixes…" link that toggles the quick-fix popup. A click closes the
 * popup when the shared popupIsShown cell is true. Otherwise it starts a saga on the editor entity
 * that runs showProblemQuickFixes with the captured problem and fix list.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.graphics.Color
import fleet.common.document.EditorEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.ui.events.HandlerScope

internal class ProblemsViewMoreFixesLinkClosure2(private val textColor: Color, private val popupIsShown: StateCell<Boolean>, private val editorEntity: EditorEntity, private val altEnterEntityState: StateCell<AltEnterEntity?>, private val problem: Pair<Long, DaemonDiagnosticsPostline>, private val allFixes: List<DaemonFix>) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    scope@ run {
      // Read from the context before the link is built, so the click handler uses this captured
      // plugin scope and not a lookup at click time.
      val pluginScope = context.getCurrent(LocalPluginScope)
      enterScope(context, 460)
      context.alwaysOnLink("All fixes…", color = textColor) handler@ { alwaysOnLink: HandlerScope ->
        val isOpen = alwaysOnLink.read(popupIsShown)
        if (isOpen) {
          popupIsShown.update { false }
        }
        else {
          pluginScope.saga(editorEntity) { showProblemQuickFixes(editorEntity = editorEntity, anchor = null, popupIsShown = popupIsShown, altEnterEntityState = altEnterEntityState, problem = problem, allFixes = allFixes) }
        }
      }
      exitScope(context)
    }
  }
}
