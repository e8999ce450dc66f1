/*
 * Defines the enter and exit action IDs for confirmation-protected focusables.
 */
package fleet.frontend.ui.components

import elnovia.model.ActionId

/**
 * Action IDs used by confirmation-protected focusables.
 */
enum class ConfirmationFocusableActionIds(id: String) {
    Exit("confirmation-protected-focusable/exit"),
    Enter("confirmation-protected-focusable/enter")
    ;

    /**
     * The raw string is turned into an ActionId once, when each constant is created.
     */
    val id: ActionId = ActionId(id)
}
