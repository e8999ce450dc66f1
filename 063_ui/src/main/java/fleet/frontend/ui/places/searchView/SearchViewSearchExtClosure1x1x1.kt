/*
 * Configures a tool action builder so that the action is triggered by the JumpToSearchView id.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.navigation.ToolActionBuilder
import elnovia.model.ExtractedFromAliasSet

internal object SearchViewSearchExtClosure1x1x1 : (ToolActionBuilder) -> Unit {
  override fun invoke(builder: ToolActionBuilder) {
    builder.trigger(ExtractedFromAliasSet.JumpToSearchView.id)
  }
}
