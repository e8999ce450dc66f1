/*
 * Builds the text-search goto provider from one shared TextSearchEntity. The placeholder reads the
 * entity's option flags. createProvider starts creating that entity when it is absent, then reads
 * a database-backed parameter cell once to seed the query and the option toggles. It pairs that
 * cell with a request-id state cell, hands both to a launched effect and passes both on to
 * FindInPathProvider.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.dbCell
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger
import elnovia.readNonReactive
import elnovia.state

class FindInPathProviderFactory(
  val replace: Boolean,
  override val trigger: Trigger?,
  override val reuseQueryFromOtherProviders: Boolean,
) : GotoProviderFactory<FindInPathResults> {

  override val name: String get() = "Text Search"
  override val plaqueText: String? get() = null

  override val ReadScope.placeholderText: String
    get() {
      // With no entity yet, the safe calls leave state null, so case sensitivity, words and regex
      // all fall back to false.
      val state = TextSearchEntity.singleOrNull()?.state
      return textSearchQueryPlaceholder(
        state?.caseSensitive ?: false,
        state?.words ?: false,
        state?.regex ?: false
      )
    }

  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<FindInPathResults> {
    val pluginScope = LocalPluginScope.current
    // the search entity is created lazily on first use
    if (TextSearchEntity.singleOrNull() == null) {
      // changeAsync does not wait, so the entity can still be missing for the rest of this
      // composition pass.
      pluginScope.changeAsync(FindInPathProviderFactoryCreateProviderClosure)
    }
    val parameters = dbCell(FindInPathProviderFactoryCreateProviderParametersClosure, FindInPathProviderFactoryCreateProviderParametersClosure2)
    // A non-reactive read takes the query and the flags once, and later changes to the cell do not
    // recompose this code through this read.
    val currentParameters = parameters.readNonReactive()
    // Only the first three toggles come from stored parameters, while the replace toggle follows
    // the constructor's replace flag.
    val options = listOf(
      FindInPathOptions.caseSensitive.copy(isSelected = currentParameters.caseSensitive),
      FindInPathOptions.words.copy(isSelected = currentParameters.words),
      FindInPathOptions.regex.copy(isSelected = currentParameters.regex),
      FindInPathOptions.replace.copy(isSelected = replace),
    )
    val requestId = state(FindInPathProviderFactoryCreateProviderRequestIdClosure)
    // The Unit key starts the effect once when this composable enters composition and does not
    // restart it on recomposition.
    LaunchedEffect(Unit, FindInPathProviderFactoryCreateProviderClosure2(actionContext, parameters, requestId))
    return FindInPathProvider(
      pluginScope = pluginScope,
      query = currentParameters.query,
      options = options,
      requestId = requestId,
      parameters = parameters,
    )
  }
}
