/*
 * Finds the snippet component of the focused editor for action contexts. It takes the weighted
 * editor entity and looks up the SnippetComponentEntity attached to that editor. It returns that
 * entity at the same layer with the weight raised by one, or an empty list when there is no editor
 * or no snippet.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.entities

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.EditorComponentEntity
import fleet.util.singleOrNullOrThrow

import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

object SnippetDataKey : DerivedDataKey<SnippetComponentEntity>() {
  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<SnippetComponentEntity>> =
    FleetDataKeys.editorEntity.getWeighted(map)?.let { (editorEntity, layer, sourceWeight) ->
      entities(EditorComponentEntity.editorAttr, editorEntity).filterIsInstance<SnippetComponentEntity>().singleOrNullOrThrow()?.let { snippetEntity ->
        listOf(ActionContext.Data(snippetEntity, layer, sourceWeight + 1))
      }
    } ?: emptyList()

  override val identifier: String
    get() = "SnippetDataKey"
}
