/*
 * Supplies the composable body for one entry in the problems list: it makes the whole row
 * clickable and hands every captured value on to ProblemsViewListItemClosure1x1, which draws the
 * row.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import fleet.common.document.EditorEntity
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.clickable
import elnovia.ui.components.list.ListItemOpts

/**
 * Both problem and markupData are held: problem feeds the click handler and the row renderer,
 * while markupData goes only to the renderer.
 */
internal class ProblemsViewListItemClosure(
  private val problem: Pair<Long, DaemonDiagnosticsPostline>,
  private val pluginScope: PluginScope,
  private val editor: EditorEntity,
  private val numberOfCharsInWidth: Int,
  private val entity: ProblemsViewEntity,
  private val requestEditorFocus: () -> Unit,
  private val expanded: Boolean,
  private val lineNumber: Long,
  private val lineNumberFont: TextSpec,
  private val fixesState: StateCell<List<DaemonFix>?>,
  private val applyingPrimaryFixShortcut: MutableState<Boolean>,
  private val idx: Int,
  private val count: Int,
  private val markupData: DaemonDiagnosticsPostline,
  private val fillColor: Color,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    // A click anywhere on the row runs the handler from handleOnClick, and the ListItemOpts from
    // the list reach the row renderer unchanged.
    context.clickable(handleOnClick(problem, pluginScope, editor, numberOfCharsInWidth, entity, requestEditorFocus)) {
      ProblemsViewListItemClosure1x1(pluginScope, problem, expanded, lineNumber, lineNumberFont, editor, fixesState, entity, applyingPrimaryFixShortcut, idx, count, markupData, opts, fillColor).invoke(this)
    }
  }
}
