/*
 * Supplies the placeholders highlighter as action-context data, but only for the focused editor
 * and only when that highlighter can move to a next placeholder. It takes the editor's layer and
 * adds one to its weight.
 */
package fleet.frontend.code.highlighting

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.frontend.actions.FleetDataKeys

import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

internal object PlaceholderHighlighterWithPlaceholdersForwardDataKey : DerivedDataKey<PlaceholdersHighlighterEntity>() {
  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<PlaceholdersHighlighterEntity>> {
    // The editor's layer index and weight are reused below; with no editor in the context, nothing
    // is offered.
    val (editor, layerIndex, weight) = FleetDataKeys.editorEntity.getWeighted(map) ?: return emptyList()
    // Finds the highlighter whose editor reference points at this editor; this is null when the
    // editor has none.
    val placeholderHighlighter = entityOnNonUniqueAttribute(PlaceholdersHighlighterEntity.editorAttr, editor)

    return if (placeholderHighlighter != null && placeholderHighlighter.mayAdvancePlaceholderForward()) {
      listOf(ActionContext.Data(placeholderHighlighter, layerIndex, weight + 1))
    }
    else emptyList()
  }
}
