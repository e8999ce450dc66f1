/*
 * Lays out the search header inside a column. The query field always appears, and the replacement
 * row appears only in replace mode. Path and mask filters are shown according to their toggle
 * cells, with 8 dp spacers between groups. Each child sits inside its own enterScope and exitScope
 * pair with a distinct number, and that pair must close before the next child opens.
 */
package fleet.frontend.ui.places.searchView

import androidx.compose.runtime.Composable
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
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope

internal class SearchViewSearchViewHeaderClosure1x1(
  private val pluginScope: PluginScope,
  private val view: SearchViewEntity,
  private val searcher: Searcher,
  private val defaultFocusRequester: FocusRequester,
  private val queryPathToggle: StateCell<Boolean>,
  private val queryMaskToggle: StateCell<Boolean>,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(`$this$Column`: ColumnScope) {
    // The column scope is cast to ElnoviaContext because every scope entry below needs it.
    val `$context` : ElnoviaContext = `$this$Column` as ElnoviaContext
    enterScope(`$context`, 1902)
    SearchQuery(`$context`, pluginScope, view, searcher, defaultFocusRequester)
    exitScope(`$context`)
    when {
      // SearchMode is compared by identity with the REPLACE constant, so in any other mode the
      // replacement row and its scope are skipped entirely.
      view.mode === SearchMode.REPLACE -> {
        enterScope(`$context`, 1903)
        SearchReplacement(`$context`, pluginScope, view, defaultFocusRequester)
        exitScope(`$context`)
      }
    }
    enterScope(`$context`, 1904)
    Spacer(modifier = Modifier.height(8.dp))
    exitScope(`$context`)
    when {
      // The double negation leaves the read value unchanged, so the path filter and its spacer
      // appear only when the cell reads true.
      !(!`$this$Column`.read(queryPathToggle)) -> {
        enterScope(`$context`, 1905)
        SearchPathFilter(`$context`, pluginScope, view, searcher)
        exitScope(`$context`)
        enterScope(`$context`, 1906)
        Spacer(modifier = Modifier.height(8.dp))
        exitScope(`$context`)
      }
    }
    when {
      !(!`$this$Column`.read(queryMaskToggle)) -> {
        enterScope(`$context`, 1907)
        // Unlike the path filter, the mask filter receives no plugin scope.
        SearchMaskFilter(`$context`, view, searcher)
        exitScope(`$context`)
        enterScope(`$context`, 1908)
        Spacer(modifier = Modifier.height(8.dp))
        exitScope(`$context`)
      }
    }
    // This trailing spacer always renders. With both filters on, the header holds four 8 dp
    // spacers (32 dp), and with both off it holds two (16 dp), whatever the mode.
    enterScope(`$context`, 1909)
    Spacer(modifier = Modifier.height(8.dp))
    exitScope(`$context`)
  }
}
