package fleet.frontend.ui.places.searchView

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * The replacement row of the search view (shown in replace mode): an input that starts with the view's replacement
 * and stores each change of it in the view, with the Replace All button at its end. [defaultFocusRequester] is the
 * one of the query input, where the focus goes by default.
 */
@Composable
internal fun SearchReplacement(context: ElnoviaContext, pluginScope: PluginScope, view: SearchViewEntity, defaultFocusRequester: FocusRequester) {
  with(context) {
    val replacement = textInputModel(view.replacement, onTextChanged = SearchViewSearchReplacementClosure1x1(pluginScope, view))
    textInput(
      replacement,
      Modifier.fillMaxWidth(),
      placeholder = "Replace",
      trailingContent = SearchViewSearchReplacementClosure1x2(pluginScope, view),
    )
  }
}
