/*
 * Gives each history navigation action an ActionId, built once per constant from its raw string.
 */
package elnovia.ui.components

import elnovia.model.ActionId

enum class TextInputWithHistoryActionIds(rawId: String) {
    GoBack("text-input-with-history/go-back"),
    GoForth("text-input-with-history/go-forth");

    val id: ActionId = ActionId(rawId)
}
