/*
 * Wires up the primary-fix link. A background effect is launched with the entity's applyPrimaryFix
 * value and a closure given the shortcut flag, plugin scope, editor, fix and problem. An always-on
 * link labelled with the fix name passes the same plugin scope, editor, fix and problem to a
 * second closure as its onOutgoing handler.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import fleet.common.document.EditorEntity
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope

internal class ProblemsViewPrimaryFixClosure1x2x1x2(private val entity: ProblemsViewEntity, private val fixName: String, private val textColor: Color, private val pluginScope: PluginScope, private val editorEntity: EditorEntity, private val fix: DaemonFix?, private val problem: Pair<Long, DaemonDiagnosticsPostline>, private val applyingPrimaryFixShortcut: MutableState<Boolean>) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    scope@ run {
      enterScope(context, 441)
      // The fix may be null, and it is passed unchanged to both closures.
      context.LaunchedBackgroundEffect(entity.applyPrimaryFix, ProblemsViewPrimaryFixClosure1x2x1x2x1(entity, applyingPrimaryFixShortcut, pluginScope, editorEntity, fix, problem))
      exitScope(context)
      enterScope(context, 442)
      context.alwaysOnLink(fixName, color = textColor, onOutgoing = ProblemsViewPrimaryFixClosure1x2x1x2x2(pluginScope, editorEntity, fix, problem))
      exitScope(context)
    }
  }
}
