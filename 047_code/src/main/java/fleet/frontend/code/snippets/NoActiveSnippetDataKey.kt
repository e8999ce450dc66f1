/*
 * Defines a derived data key that yields Unit for the focused editor, taking its focus layer and
 * weight from the editor entity key.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.lookup

import fleet.frontend.actions.FleetDataKeys

import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

object NoActiveSnippetDataKey : DerivedDataKey<Unit>() {
  override val identifier: String
    get() = "NoActiveSnippetDataKey"

  // Available only when the focused editor has no snippet component attached
  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<Unit>> {
    // If no editor entity is in focus, the elvis operator falls back to an empty list.
    return FleetDataKeys.editorEntity.getWeighted(map)?.let { weighted ->
      val (editor, focusLayerIndex, weight) = weighted
      // Any SnippetComponentEntity whose editor attribute references this editor makes the result
      // empty.
      if (SnippetComponentEntity::editor.lookup(editor).isEmpty())
        // The focus layer index is kept and the weight is raised by one, so weight 3 becomes 4.
        listOf(
          ActionContext.Data(
            Unit,
            focusLayerIndex,
            weight + 1
          )
        )
      else emptyList()
    } ?: emptyList()
  }
}
