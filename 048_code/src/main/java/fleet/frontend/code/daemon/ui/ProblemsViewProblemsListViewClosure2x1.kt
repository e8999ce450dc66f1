/*
 * Builds the body of the problems list for a BoxScope. Inside a mouse blocker it collects scroll,
 * cursor, index, fixes and shortcut state and wraps them in a ListModel together with a row
 * closure that receives every captured parameter. When there is at least one problem, it then
 * syncs cursor movement and the fixes state with the cursor. Finally it draws the list in a Box
 * whose height is capped at about fifteen and a half rows and whose width is the problems view
 * width minus an 8 dp inset.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import andel.text.textLines
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.common.document.EditorEntity
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.ui.editor.problemsViewWidth
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.cell
import elnovia.remember
import elnovia.state
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SearchData
import elnovia.ui.components.mouseBlocker

internal class ProblemsViewProblemsListViewClosure2x1(
  private val entity: ProblemsViewEntity,
  private val all: List<Pair<Long, DaemonDiagnosticsPostline>>,
  private val editor: EditorEntity,
  private val pluginScope: PluginScope,
  private val lineNumberFont: TextSpec,
  private val fillColor: Color,
  private val numberOfCharsInWidth: Int,
  private val requestEditorFocus: () -> Unit,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    // The receiver is cast to ElnoviaContext so the elnovia state, cell and remember calls can run
    // here.
    val context = box as ElnoviaContext
    context.mouseBlocker {
      // Each row is counted 2 dp shorter than listCellHeight when sizing the cap below.
      val cellHeight = listCellHeight - 2.dp
      // Fifteen rows plus half a row at most
      val maxIntrinsicListHeight = cellHeight * 15 + listCellHeight / 2
      val scrollState = state(ProblemsViewProblemsListViewScrollStateClosure2x1x1x1)
      val listState = listState(entity)
      // The index cell is derived from the same `all` list that sets the model size, so indices
      // and row count stay in step.
      val indexCell = cell(ProblemsViewProblemsListViewIndexCellClosure2x1x1x1(all))
      val fixesState = state(ProblemsViewProblemsListViewFixesStateClosure2x1x1x1)
      // Remembered across recompositions, starting at false, and shared with the row closure
      // through the model.
      val applyingPrimaryFixShortcut = remember { mutableStateOf(false) }
      // Lines of the editor text are taken once per composition and handed to the row closure.
      val lines = editor.document.text.view().textLines()
      val size = all.size
      val options = ListViewOptions(stickyCursor = false, updateCursorOnHover = false)
      // If the closure yields null, the model starts from an empty SearchData<Int>.
      val modelState = state { ProblemsViewProblemsListViewModelClosure2x1x1x1() ?: SearchData<Int>() }
      val model = ListModel(
        size,
        listState,
        indexCell,
        options,
        modelState,
        null,
        null,
        ProblemsViewProblemsListViewModelClosure2x1x1x2(
          all,
          listState,
          pluginScope,
          editor,
          lines,
          lineNumberFont,
          fillColor,
          fixesState,
          numberOfCharsInWidth,
          entity,
          applyingPrimaryFixShortcut,
          requestEditorFocus,
        ),
      )
      // With no problems the model is still built with size 0 and the Box still drawn, but cursor
      // and fixes handling is skipped.
      if (all.isNotEmpty()) {
        handleCursorMove(entity, model, all, pluginScope, editor, numberOfCharsInWidth)
        // The cursor key is read from listState after handleCursorMove has run and is handed to
        // handleFixesState.
        val cursorKey = read(listState).cursorKey
        handleFixesState(cursorKey, fixesState, model, all, editor, listState)
      }
      // The inset shrinks the Box width here and is also passed to the content closure.
      val inset = 8.dp
      Box(
        Modifier.heightIn(max = maxIntrinsicListHeight).width(problemsViewWidth - inset),
        content = ProblemsViewProblemsListViewClosure2x1x1x1(inset, fillColor, model, scrollState),
      )
    }
  }
}
