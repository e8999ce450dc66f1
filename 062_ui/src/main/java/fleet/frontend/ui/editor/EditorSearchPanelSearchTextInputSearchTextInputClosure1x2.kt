/*
 * Handles edits to the find text field. It stores the new input data on the search session. When
 * the text differs from the current query's text, it builds a new query and calls researchAll for
 * the editor.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.researchAll
import elnovia.model.components.TextInputData

internal class EditorSearchPanelSearchTextInputSearchTextInputClosure1x2(
  private val session: TextSearchSessionEntity,
  private val editor: State<TextSearchEditor>
) : (ChangeScope, TextInputData) -> Unit {
  override fun invoke(dbCell: ChangeScope, newValue: TextInputData) {
    // Edits that arrive after the session entity is gone are dropped without writing anything.
    if (session.exists()) {
      dbCell.set(session, TextSearchSessionEntity.findInputDataAttr, newValue)
      // The comparison below reads the text back from session.findInputData after the write above.
      val oldQuery = session.query
      // Only re-run the search when the entered text actually changed
      if (oldQuery.text != session.findInputData.content) {
        // Case, words and regex flags carry over unchanged, and order is one above the old
        // query's, so 4 becomes 5.
        val newQuery = TextSearchQuery(
            session.findInputData.content,
            oldQuery.caseSensitive,
            oldQuery.words,
            oldQuery.regex,
            oldQuery.order + 1,
        )
        dbCell.researchAll(session, editor.value, newQuery, true)
      }
    }
  }
}
