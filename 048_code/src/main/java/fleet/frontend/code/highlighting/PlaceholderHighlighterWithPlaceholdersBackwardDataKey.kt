/*
 * Derives action data for the focused editor's placeholders highlighter, offered only when that
 * highlighter can move back to a previous placeholder.
 */
package fleet.frontend.code.highlighting

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.frontend.actions.FleetDataKeys
import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

internal object PlaceholderHighlighterWithPlaceholdersBackwardDataKey : DerivedDataKey<PlaceholdersHighlighterEntity>() {

  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<PlaceholdersHighlighterEntity>> {
    // If no weighted editor data is present, the key yields nothing.
    val editorData = FleetDataKeys.editorEntity.getWeighted(map) ?: return emptyList()
    val (editor, focusLayerIndex, weight) = editorData
    // Looks up a highlighter whose editor attribute is this editor; it yields nothing when none
    // exists or when that highlighter cannot move backwards.
    val highliter: PlaceholdersHighlighterEntity = entityOnNonUniqueAttribute(PlaceholdersHighlighterEntity.editorAttr, editor)?.takeIf { it.mayAdvancePlaceholderBackwards() } ?: return emptyList()
    // Keeps the editor's focus layer and adds one to its weight, so an editor weight of 3 gives
    // this data weight 4.
    return listOf(ActionContext.Data(highliter, focusLayerIndex, weight = weight + 1))
  }
}
