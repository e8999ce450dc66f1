/*
 * Builds the list item for one row of the problems list on demand: given a row index, it picks
 * that diagnostic from the full list and passes it to listItem, along with the total count and the
 * shared editor, font, colour and state values.
 */
package fleet.frontend.code.daemon.ui

import andel.text.TextLines

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import fleet.common.document.EditorEntity
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListState

internal class ProblemsViewProblemsListViewModelClosure2x1x1x2(private val all: List<Pair<Long, DaemonDiagnosticsPostline>>, private val state: StateCell<ListState>, private val pluginScope: PluginScope, private val editor: EditorEntity, private val lines: TextLines, private val lineNumberFont: TextSpec, private val fillColor: Color, private val fixesState: StateCell<List<DaemonFix>?>, private val numberOfCharsInWidth: Int, private val entity: ProblemsViewEntity, private val applyingPrimaryFixShortcut: MutableState<Boolean>, private val requestEditorFocus: () -> Unit) : (ReadScope, Int) -> ListItem<Int> {
  /**
   * idx must lie within all's indices or all[idx] throws; all.size is passed so each row knows the
   * list length, e.g. the third of five rows gets idx 2 and count 5.
   */
  override fun invoke(readScope: ReadScope, idx: Int): ListItem<Int> {
    return readScope.listItem(idx, all.size, state, all[idx], pluginScope, editor, lines, lineNumberFont, fillColor, fixesState, numberOfCharsInWidth, entity, applyingPrimaryFixShortcut, requestEditorFocus)
  }
}
