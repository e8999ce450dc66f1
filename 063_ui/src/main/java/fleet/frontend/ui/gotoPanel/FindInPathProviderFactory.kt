/*
 * Builds the text-search provider for the goto panel, backed by a single TextSearchEntity that
 * holds the search state. createProvider first makes sure that entity exists and wraps its state
 * in a read/write cell. It reads that state once to seed the query and option toggles. After first
 * composition it may replace the query with a path resolved from the action context, bumping a
 * request counter alongside.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import fleet.frontend.localPluginScope
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.places.searchView.hasAttachedWorkspaceRoots
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.createTextInputData

class FindInPathProviderFactory(
  val replace: Boolean,
  override val trigger: Trigger?,
  override val reuseQueryFromOtherProviders: Boolean,
) : GotoProviderFactory<FindInPathResults> {
  override val name: String get() = "Text Search"

  override val plaqueText: String? get() = null

  /**
   * Uses all-off flags when no entity exists yet, such as before createProvider has created one.
   */
  override val ReadScope.placeholderText: String
    get() = TextSearchEntity.singleOrNull()?.state?.let { state ->
      textSearchQueryPlaceholder(state.caseSensitive, state.words, state.regex)
    } ?: textSearchQueryPlaceholder(this, caseSensitive = false, words = false, regex = false)

  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<FindInPathResults> {
    val pluginScope = localPluginScope.current
    if (TextSearchEntity.singleOrNull() == null) {
      pluginScope.changeAsync {
        // Checked again inside the change, since the entity may have been created between the
        // outer check and this async change running.
        if (TextSearchEntity.singleOrNull() == null) {
          new(TextSearchEntity) {
            it.set(TextSearchEntity.stateAttr, TextSearchState(query = createTextInputData(hasAttachedWorkspaceRoots = hasAttachedWorkspaceRoots())))
          }
        }
      }
    }
    // Reads yield default state while no entity exists; writes are dropped in that case.
    val parameters = dbCell(get = { TextSearchEntity.singleOrNull()?.state ?: TextSearchState() },
                            set = { newValue -> TextSearchEntity.singleOrNull()?.let { entity -> entity[TextSearchEntity.stateAttr] = newValue } })
    // Read once, not reactively; later edits reach the provider only through parameters.
    val currentParameters = parameters.readNonReactive()
    val options = listOf(
      FindInPathOptions.caseSensitive.copy(checked = currentParameters.caseSensitive),
      FindInPathOptions.words.copy(checked = currentParameters.words),
      FindInPathOptions.regex.copy(checked = currentParameters.regex),
      FindInPathOptions.replace.copy(checked = replace)
    )
    val requestId = state { 0L }
    // Keyed on Unit, so this runs once for this composition.
    LaunchedEffect(Unit) {
      resolveQueryPath(actionContext)?.let { directoryQueryValue ->
        parameters.update {
          // Incremented each time a resolved path replaces the query.
          requestId.update { it + 1 }
          it.copy(query = createTextInputData(directoryQueryValue))
        }
      }
    }
    return FindInPathProvider(pluginScope, currentParameters.query, options, requestId, parameters)
  }
}
