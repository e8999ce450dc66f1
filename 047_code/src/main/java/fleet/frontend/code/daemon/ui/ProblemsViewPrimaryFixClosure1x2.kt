/*
 * Builds the primary-fix menu entry as a callable object that takes an ElnoviaContext. It opens a
 * BoxWithConstraints in that context and places a tooltip-wrapped item in it. The tooltip and the
 * item are two further closure objects. All constructor values are forwarded to them, except that
 * the tooltip receives only the fix name and the box scope. The MutableState flag goes to the
 * content closure as the same object, so any change it makes is seen by every other holder of that
 * state.
 */
package fleet.frontend.code.daemon.ui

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
 * Menu content of the primary fix: a box whose content is wrapped in a tooltip.
 */
internal class ProblemsViewPrimaryFixClosure1x2(
  private val fixName: String,
  private val entity: ProblemsViewEntity,
  private val applyingPrimaryFixShortcut: MutableState<Boolean>,
  private val pluginScope: PluginScope,
  private val editorEntity: EditorEntity,
  private val fix: DaemonFix,
  private val problem: Pair<Long, DaemonDiagnosticsPostline>,
  private val textColor: Color,
) : (ElnoviaContext) -> Unit {
  override fun invoke(withMenuContext: ElnoviaContext) {
    // The box scope is passed as this to the tooltip closure, so the tooltip can read the box's
    // measured constraints.
    withMenuContext.BoxWithConstraints {
      // The content closure gets the fix, the problem pair, the editor and the plugin scope, which
      // the tooltip closure never receives.
      withTooltip(tooltip = ProblemsViewPrimaryFixClosure1x2x1x1(fixName, this),
                  content = ProblemsViewPrimaryFixClosure1x2x1x2(entity,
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
