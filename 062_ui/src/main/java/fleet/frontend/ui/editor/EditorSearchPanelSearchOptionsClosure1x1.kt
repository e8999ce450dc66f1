/*
 * Renders the search options as three toggle buttons inside a row: match case, whole words and
 * regex. Each button shows the matching flag of the session's current query and gets its own
 * change handler built from the same session.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.RowScope
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.icons.IconKeys

internal class EditorSearchPanelSearchOptionsClosure1x1(
  private val session: TextSearchSessionEntity
) : (RowScope) -> Unit {
  /**
   * Buttons appear in the row in call order, and their on or off states are read from
   * session.query each time this runs.
   */
  override operator fun invoke(row: RowScope) {
    with(row) {
      SearchOptionButton(
          session,
          iconKey = IconKeys.matchCase,
          state = session.query.caseSensitive,
          text = "Match Case",
          onChange = EditorSearchPanelSearchOptionsClosure1x1x1(session),
      )
      SearchOptionButton(
          session,
          iconKey = IconKeys.words,
          state = session.query.words,
          text = "Words",
          onChange = EditorSearchPanelSearchOptionsClosure1x1x2(session),
      )
      SearchOptionButton(
          session,
          iconKey = IconKeys.regex,
          state = session.query.regex,
          text = "Regex",
          onChange = EditorSearchPanelSearchOptionsClosure1x1x3(session),
      )
    }
  }
}
