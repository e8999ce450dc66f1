/*
 * Supplies the "AI Search" entry for the goto panel, with a placeholder built from the text search
 * flags. createProvider requests a TextSearchEntity when none exists, reads the query from a
 * database cell and pairs it with a state cell that it passes to FindInEmbeddingsProvider as
 * requestId.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable

import fleet.frontend.localPluginScope
import fleet.frontend.ui.db.dbCell

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger
import elnovia.readNonReactive
import elnovia.state

class FindInEmbeddingsProviderFactory(
  override val trigger: Trigger,
  override val reuseQueryFromOtherProviders: Boolean,
) : GotoProviderFactory<SearchResult> {
  override val name: String
    get() = "AI Search"

  override val plaqueText: String?
    get() = null

  override val ReadScope.placeholderText: String
    get() {
      // With no TextSearchEntity, or one whose state is null, the placeholder is built as if case
      // sensitivity, whole words and regex were all off.
      return TextSearchEntity.singleOrNull()?.state?.let { textSearchState ->
        textSearchQueryPlaceholder(
          caseSensitive = textSearchState.caseSensitive,
          words = textSearchState.words,
          regex = textSearchState.regex)
      } ?: textSearchQueryPlaceholder(
        caseSensitive = false,
        words = false,
        regex = false)
    }

  @Composable
  override fun ElnoviaContext.createProvider(
    actionContext: ActionContext,
  ): GotoProvider<SearchResult> {
    val pluginScope = getCurrent(localPluginScope)
    // The change is only launched in the plugin scope and not awaited; the lines below do not
    // depend on the entity existing.
    if (TextSearchEntity.singleOrNull() == null) pluginScope.changeAsync(FindInEmbeddingsProviderFactoryCreateProviderClosure)
    val parameters = dbCell(FindInEmbeddingsProviderFactoryCreateProviderParametersClosure,
                            FindInEmbeddingsProviderFactoryCreateProviderParametersClosure2)
    // The cell is read without subscribing, so its value at this moment only seeds the provider's
    // initial query.
    val currentParameters = parameters.readNonReactive()
    val query = currentParameters.query
    val queryState = state(FindInEmbeddingsProviderFactoryCreateProviderClosure2)
    return FindInEmbeddingsProvider(initialQuery = query,
                                    requestId = queryState)
  }
}
