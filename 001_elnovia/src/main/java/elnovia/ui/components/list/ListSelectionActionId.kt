/*
 * Names the list view's confirm, selection and cursor-movement actions, each carrying an ActionId.
 */
package elnovia.ui.components.list

import elnovia.model.ActionId

enum class ListSelectionActionId(id: String) {
    Confirm("listView/confirm"),
    AlternativeConfirm("listView/alternativeConfirm"),
    SelectRange("listView/select-range"),
    AddToSelection("listView/add-to-selection"),
    CursorDown("listView/cursor-down"),
    CursorUp("listView/cursor-up")
    ;

    /**
     * Built per constant from the constructor argument, which is not kept as a property.
     */
    val id = ActionId(id)
}
