/*
 * Opens find-in-output for the terminal. It derives a search query from the primary caret and the
 * document text, then reuses or creates the search session bound to this output entity. It
 * refreshes the find field when the session holds a different query, moves focus to the search
 * panel, and reruns the search over the terminal's text-search editor. Because sessions are looked
 * up by output entity, repeated invocations on the same output share one session.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.editor.BaseTextSearch
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchRangeThreshold
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.TextSearchStatus
import fleet.frontend.editor.researchAll
import fleet.frontend.editor.searchQueryForCaret
import fleet.frontend.run.impl.terminal.TerminalState

import elnovia.StateCell
import elnovia.ui.components.createTextInputData

internal class TerminalMenuActionsMenuActionsClosure1x1(
  private val editor: SimpleEditorState,
  private val outputHolderEntity: EntityWithOutput,
  private val selectorState: StateCell<Any?>,
  private val terminalState: TerminalState,
) : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) {
    val primaryCaret = editor.multiCaret.primaryCaret
    val query = searchQueryForCaret(primaryCaret, editor.document.text)

    // Reuse the search session bound to this output, or create a fresh one
    val searchSession =
      lookupOne(TerminalTextSearchSessionEntity::outputHolderEntity, outputHolderEntity)
        ?: scope.new(TerminalTextSearchSessionEntity::class) {
          outputHolderEntity = this@TerminalMenuActionsMenuActionsClosure1x1.outputHolderEntity
          scope[this, BaseTextSearch.queryAttr] = query
          // New sessions get an explicit range threshold of 15000, a total count of zero, FIND
          // mode and NOT_STARTED status.
          scope[this, TextSearchSessionEntity.rangeThresholdAttr] = TextSearchRangeThreshold.Explicit(15000)
          scope[this, TextSearchSessionEntity.totalCountAttr] = 0
          scope[this, TextSearchSessionEntity.modeAttr] = SearchMode.FIND
          // The find field is prefilled with the query text, fully selected, so typing replaces
          // it.
          scope[this, TextSearchSessionEntity.findInputDataAttr] = createTextInputData(query.text, selectAll = true)
          scope[this, TextSearchSessionEntity.replaceInputDataAttr] = createTextInputData()
          scope[this, TextSearchSessionEntity.searchStatusAttr] = TextSearchStatus.NOT_STARTED
        }

    // For a reused session only the find input data is replaced here; the query itself reaches the
    // search through researchAll below.
    if (searchSession.query != query) {
      scope.set(
        searchSession,
        TextSearchSessionEntity.findInputDataAttr,
        createTextInputData(query.text, selectAll = true),
      )
    }
    // Focus moves to the search panel whether or not the session was new.
    selectorState.update { EditorLayoutFocusPlace.SearchPanel }

    val textSearchEditor = terminalState.textSearchEditor

    // The search runs on the terminal's dedicated text-search editor rather than the caret editor,
    // with moveCaret false.
    scope.researchAll(
      searchSession = searchSession,
      editor = textSearchEditor,
      query = query,
      moveCaret = false,
    )
  }
}
