/*
 * Lists the preview split actions and wraps each one's string as an ActionId.
 */
package fleet.frontend.ui.components

import elnovia.model.ActionId

enum class PreviewSplitActionIds(actionId: String) {
    SplitDown("split-preview-down"),
    SplitRight("split-preview-right"),
    ShowPreviewOnly("split-preview-only"),
    TogglePreview("toggle-split-preview");

    /**
     * The raw string is not kept as a property, so callers can only read the wrapped id.
     */
    val id: ActionId = ActionId(actionId)
}
