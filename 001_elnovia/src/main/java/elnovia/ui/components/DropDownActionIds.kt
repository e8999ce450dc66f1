package elnovia.ui.components

import elnovia.model.ActionId

/** The actions of a drop-down list; each string becomes its ActionId. */
enum class DropDownActionIds(id: String) {
  Toggle("drop-down/toggle"),
  SelectNextItem("drop-down/select-next-item"),
  SelectPreviousItem("drop-down/select-previous-item");

  val id: ActionId = ActionId(id)
}
