package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionId

/** The ids of every text search action, reported as a whole. */
internal fun findInPathActionIds(): List<ActionId> = FindInPathActionIds.entries.map { it.id }
