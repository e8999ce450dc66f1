package fleet.frontend.ui.places

import elnovia.model.ActionId

/** The ids of the actions of the places views (search results and usages trees). */
object PlacesActionId {
  val changeSearchScope: ActionId = ActionId("places/change-search-scope")

  val all: List<ActionId> = listOf(changeSearchScope)
}
