package fleet.frontend.ui.places.searchView

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.places.SearchViewEntity
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.text.Link

/**
 * Placeholder shown when the search finds nothing, offering a retry without filters.
 */
internal class SearchViewSearchViewPlaceholderClosure2x1(private val searcher: Searcher, private val entity: SearchViewEntity): @Composable (ColumnScope) -> Unit  {

  @Composable
  override fun invoke(column: ColumnScope) {
    // Casts assume the column scope is also a Elnovia context and read scope, or they throw.
    val context = column as ElnoviaContext
    context.UiText("Nothing found", color = (column as ReadScope).theme.get(ThemeKeys.textDimmed))
    // Repeats the search with the filter flags cleared
    context.Link("Turn filters off") {
      searcher.immediate(entity.query.copy(caseSensitive = false, words = false, regex = false))
    }
  }

}
