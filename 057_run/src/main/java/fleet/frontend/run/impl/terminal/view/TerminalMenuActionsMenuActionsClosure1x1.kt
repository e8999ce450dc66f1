/*
 * Opens text search over terminal output, seeded from the text at the primary caret. It looks up
 * the search session bound to this output holder and creates one in FIND mode with an empty
 * replace input if none exists. It then refreshes the session's find input when the query has
 * changed, updates the selector state, and runs researchAll in the same change scope.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchRangeThreshold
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

  override fun invoke(intentCallback: PerformChangeScope) {
    // The query is recomputed on every call from the primary caret and the whole document text.
    val query = searchQueryForCaret(editor.multiCaret.primaryCaret, editor.document.text)

    // reuse the search session of this output holder, or create a fresh one
    val searchSession1 = lookupOne(TerminalTextSearchSessionEntity::outputHolderEntity, outputHolderEntity)
      ?: intentCallback.new(TerminalTextSearchSessionEntity::class) {
        this.outputHolderEntity = this@TerminalMenuActionsMenuActionsClosure1x1.outputHolderEntity
        this.query = query
        rangeThreshold = TextSearchRangeThreshold.Explicit(15_000L)
        totalCount = 0L
        mode = SearchMode.FIND
        findInputData = createTextInputData(query.text, true)
        replaceInputData = createTextInputData()
        searchStatus = TextSearchStatus.NOT_STARTED
      }

    // A new session already holds this query, so only a reused session with an older query gets
    // its find input rebuilt.
    if (searchSession1.query != query) {
      searchSession1.findInputData = createTextInputData(query.text, true)
    }

    selectorState.update(TerminalMenuActionsMenuActionsClosure1x1x1)

    // The search runs last, after the session and its find input are settled, over the terminal
    // state's textSearchEditor.
    researchAll(intentCallback, searchSession1, terminalState.textSearchEditor, query, false)
  }
}
