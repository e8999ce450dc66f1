package fleet.frontend.navigation

import elnovia.model.ActionId
import elnovia.model.UniqueDataKey

/** The history entry a history view puts in the action context, and the history it belongs to. */
val historyEntryEntityKey: UniqueDataKey<NavigationHistoryEntryEntity> = UniqueDataKey("fleet.frontend/history-entry")
val historyEntityKey: UniqueDataKey<NavigationHistoryEntity> = UniqueDataKey("fleet.frontend/history")

val deleteHistoryEntryActionId: ActionId = ActionId("delete-history-entry")
