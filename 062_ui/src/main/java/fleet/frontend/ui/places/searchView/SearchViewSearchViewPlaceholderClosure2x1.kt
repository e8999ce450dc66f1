package fleet.frontend.ui.places.searchView

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.places.SearchViewEntity
import elnovia.ElnoviaContext
import elnovia.ui.text.Link

internal class SearchViewSearchViewPlaceholderClosure2x1(
    private val searcher: Searcher,
    private val entity: SearchViewEntity,
) : (ColumnScope) -> Unit {

    override fun invoke(column: ColumnScope) {
        // The receiving scope is expected to also be a ElnoviaContext; if it is not, this cast
        // throws ClassCastException.
        val context = column as ElnoviaContext
        context.UiText(text = "Nothing found", color = context.theme[ThemeKeys.textDimmed])
        // Clicking clears the active filters through the searcher for this entity.
        context.Link(text = "Turn filters off", onClick = SearchViewSearchViewPlaceholderClosure2x1x1(searcher, entity))
    }
}
