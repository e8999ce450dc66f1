/*
 * Action ids for switching to the next or previous tab.
 */
package elnovia.ui.components.tabs

import elnovia.model.ActionId

enum class TabActionIds(id: String) {
    Next("tabs/next-tab"),
    Previous("tabs/previous-tab");

    val id: ActionId = ActionId(id)
}
