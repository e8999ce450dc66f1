/*
 * Derives a Unit data key that is present only when an editor entity is in the context and no
 * inline completion is visible in that editor.
 */
package fleet.frontend.code.inlineCompletion

import fleet.frontend.actions.FleetDataKeys
import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

object NoInlineCompletionShownDataKey : DerivedDataKey<Unit>() {
    override val identifier: String
        get() = "NoInlineCompletionShownDataKey"

    /**
     * Reuses the weighted editor entry, keeping its layer index and adding one to its count; with
     * no editor in the context the result is empty.
     */
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<Unit>> = FleetDataKeys.editorEntity.getWeighted(map)?.let { (editor, layerIndex, cnt) ->
        if(!inlineCompletionIsVisible(editor)) listOf(ActionContext.Data(Unit, layerIndex, cnt + 1)) else emptyList()
    } ?: emptyList()
}
