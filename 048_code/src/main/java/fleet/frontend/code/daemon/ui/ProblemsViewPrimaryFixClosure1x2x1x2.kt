/*
 * Shows the fix name as a link and applies the primary fix by two paths: a click on the link, or
 * an effect keyed on the entity's applyPrimaryFix flag. The shared MutableState
 * applyingPrimaryFixShortcut guards the flag path, so a trigger that arrives while an application
 * is running is ignored. Both paths pass the same plugin scope, editor, fix and the problem's Long
 * key.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import fleet.common.document.EditorEntity
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class ProblemsViewPrimaryFixClosure1x2x1x2(
  private val entity: ProblemsViewEntity,
  private val fixName: String,
  private val textColor: Color,
  private val pluginScope: PluginScope,
  private val editorEntity: EditorEntity,
  private val fix: DaemonFix,
  private val problem: Pair<Long, DaemonDiagnosticsPostline>,
  private val applyingPrimaryFixShortcut: MutableState<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext): Unit = with(context) {
    // applies the primary fix once the shortcut has raised the entity flag
    LaunchedBackgroundEffect(entity.applyPrimaryFix) {
      // The effect restarts on every change of the flag, including its change back to false, which
      // this check skips.
      if (entity.applyPrimaryFix && !applyingPrimaryFixShortcut.value) {
        applyingPrimaryFixShortcut.value = true
        change {
          set(entity, ProblemsViewEntity.applyPrimaryFixAttr, false)

          applyPrimaryFix(pluginScope, editorEntity, fix, problem.first)

          applyingPrimaryFixShortcut.value = false
        }
      }
    }

    // A click goes through changeAsync and does not touch the flag or the guard.
    alwaysOnLink(fixName, textColor = textColor, onClick = {
      pluginScope.changeAsync {
        applyPrimaryFix(pluginScope, editorEntity, fix, problem.first)
      }
    })
  }
}
