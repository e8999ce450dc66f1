/*
 * Draws three option toggles for the search session (match case, whole words and regex), each
 * shown as selected when its flag in the session query is set.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

class EditorSearchPanelSearchOptionsClosure1x1(
    private val session: TextSearchSessionEntity,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(it: RowScope) {
        with(it as ElnoviaContext) {
            // Each mapQuery copies the query with only its own flag negated, reading that flag
            // from the session query, so the other two options keep their values.
            SearchOptionButton(session, IconKeys.matchCase, isSelected = session.query.caseSensitive, tooltip = "Match Case", mapQuery = {
                copy(caseSensitive = !session.query.caseSensitive)
            })
            SearchOptionButton(session, IconKeys.words, isSelected = session.query.words, tooltip = "Words", mapQuery = {
                copy(words = !session.query.words)
            })
            SearchOptionButton(session, IconKeys.regex, isSelected = session.query.regex, tooltip = "Regex", mapQuery = {
                copy(regex = !session.query.regex)
            })
        }
    }
}
