/*
 * Builds the goto-panel provider for AI search, backed by one shared TextSearchEntity that holds
 * the text-search state. createProvider first makes sure that entity exists, then wraps its state
 * in a dbCell and reads the query from it once. It passes that query and a fresh counter to
 * FindInEmbeddingsProvider. placeholderText reads the same entity's case, words and regex flags to
 * build the hint text.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.places.searchView.hasAttachedWorkspaceRoots
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.createTextInputData

class FindInEmbeddingsProviderFactory(override val trigger: Trigger, override val reuseQueryFromOtherProviders: Boolean) : GotoProviderFactory<SearchResult> {
  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<SearchResult> {
    val pluginScope = LocalPluginScope.current
    // Create the shared text search entity once; checked again inside the change in case another writer got there first
    if (TextSearchEntity.singleOrNull() == null) {
      pluginScope.changeAsync {
        if (TextSearchEntity.singleOrNull() == null) {
          TextSearchEntity.new {
            it[TextSearchEntity.stateAttr] = TextSearchState(
              query = createTextInputData(hasAttachedRoots = hasAttachedWorkspaceRoots())
            )
          }
        }
      }
    }

    // default falls back to a blank TextSearchState() while no entity exists. In that case write
    // finds no entity and the new state is dropped.
    val parameters = dbCell(
      default = { TextSearchEntity.singleOrNull()?.state ?: TextSearchState() },
      write = { new ->
        TextSearchEntity.singleOrNull()?.let { textSearchEntity ->
          set(textSearchEntity, TextSearchEntity.stateAttr, new)
        }
      }
    )

    // The query is read once here, so the provider gets the value current at creation.
    val query = parameters.readNonReactive().query
    // The counter starts at 0 and is handed to the provider as state.
    val invalidateDataCounter = state { 0L }

    return FindInEmbeddingsProvider(
      query = query,
      invalidateDataCounter = invalidateDataCounter
    )
  }

  override val name: String
    get() = "AI Search"
  override val plaqueText: String?
    get() = null

  override val ReadScope.placeholderText: String
    get() {
      val parameters = TextSearchEntity.singleOrNull()?.state
      // A null state means the entity has not been created yet. The hint then uses all three flags
      // as false.
      return if (parameters != null) {
        textSearchQueryPlaceholder(
          caseSensitive = parameters.caseSensitive,
          words = parameters.words,
          regex = parameters.regex
        )
      }
      else {
        textSearchQueryPlaceholder(
          caseSensitive = false,
          words = false,
          regex = false
        )
      }
    }
}
