/*
 * Builds the search view header inside a column. The query field comes first, then a replacement
 * field only in REPLACE mode, then optional path and mask filter rows controlled by two boolean
 * state cells. Each section is followed by an 8 dp spacer, and one more closes the header. With
 * both toggles off, 16 dp therefore separates the query area from whatever follows. With both on,
 * the mask filter ends with two spacers in a row.
 */
package fleet.frontend.ui.places.searchView

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import fleet.frontend.editor.SearchMode
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class SearchViewSearchViewHeaderClosure1x1(private val pluginScope: PluginScope,
                                                   private val view: SearchViewEntity,
                                                   private val searcher: Searcher,
                                                   private val defaultFocusRequester: FocusRequester,
                                                   private val queryPathToggle: StateCell<Boolean>,
                                                   private val queryMaskToggle: StateCell<Boolean>) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    // The cast assumes every ColumnScope handed in here is also a ElnoviaContext; any other scope
    // throws ClassCastException before anything renders.
    val context = column as ElnoviaContext
    context.SearchQuery(pluginScope, view, searcher, defaultFocusRequester)
    // view.mode is checked on each render, and any mode other than REPLACE shows no replacement
    // field.
    if (view.mode == SearchMode.REPLACE) {
      context.SearchReplacement(pluginScope, view, defaultFocusRequester)
    }
    context.Spacer(modifier = Modifier.height(8.dp))

    // The toggle is read from its cell on every invoke, and the path filter always sits above the
    // mask filter when both are shown.
    if (column.read(queryPathToggle)) {
      context.SearchPathFilter(pluginScope, view, searcher)
      context.Spacer(modifier = Modifier.height(8.dp))
    }

    // The mask filter takes no plugin scope, unlike the path filter, and is given only the view
    // and searcher.
    if (column.read(queryMaskToggle)) {
      context.SearchMaskFilter(view, searcher)
      context.Spacer(modifier = Modifier.height(8.dp))
    }
    // This spacer is unconditional, so it also follows the last optional filter shown, doubling
    // the gap there to 16 dp.
    context.Spacer(modifier = Modifier.height(8.dp))
  }
}
