package fleet.frontend.ui.triggers

import elnovia.model.ActionId
import elnovia.ui.components.DropDownActionIds
import elnovia.ui.components.PopupActionIds
import elnovia.ui.components.TextInputWithHistoryActionIds
import elnovia.ui.components.list.ListSelectionActionId
import elnovia.ui.components.list.SpeedSearchActionIds
import elnovia.ui.components.tabs.TabActionIds

/** The ids of the actions that the elnovia components (inputs, lists, tabs, popups) handle themselves. */
internal fun elnoviaComponentsActionIds(): List<ActionId> =
  TextInputWithHistoryActionIds.entries.map { it.id } +
  PopupActionIds.entries.map { it.id } +
  DropDownActionIds.entries.map { it.id } +
  TabActionIds.entries.map { it.id } +
  ListSelectionActionId.entries.map { it.id } +
  SpeedSearchActionIds.entries.map { it.id }
