/*
 * Derives the snippet component bound to the focused editor. It takes the weighted editor entity
 * from the focus data and looks up snippet components whose editor attribute equals it. It returns
 * that component with the editor's priority and a weight one higher, or an empty list when there
 * is no editor or no match.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.frontend.actions.FleetDataKeys
import fleet.util.bifurcan.List as BifurcanList
import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

object SnippetDataKey : DerivedDataKey<SnippetComponentEntity>() {
  override val identifier: String
    get() = "SnippetDataKey"

  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, BifurcanList<ActionContext.Data<Any>>>): List<ActionContext.Data<SnippetComponentEntity>> {
    val (editor, priority, weight) = FleetDataKeys.editorEntity.getWeighted(map) ?: return emptyList()
    val prop = SnippetComponentEntity::editor
    val candidates = lookupImpl(DbContext.threadBound.impl, prop, editor, SnippetComponentEntity::class)
    // at most one snippet component may be bound to an editor
    var snippetComponent: SnippetComponentEntity? = null
    var found = false
    for (element in candidates) {
      // A second match throws IllegalArgumentException rather than silently picking one of them.
      require(!found) { "Collection contains more than one matching element: $snippetComponent, $element  searched prop $prop and value $editor" }
      snippetComponent = element as SnippetComponentEntity
      found = true
    }
    if (snippetComponent == null) return emptyList()
    // For example, an editor entry with weight 3 yields this snippet entry with weight 4.
    return listOf(ActionContext.Data(snippetComponent, priority, weight + 1))
  }
}
