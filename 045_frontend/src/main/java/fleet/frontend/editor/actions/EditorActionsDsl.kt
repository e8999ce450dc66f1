package fleet.frontend.editor.actions

import elnovia.model.Action
import elnovia.model.ActionBuilder
import elnovia.model.ActionId
import elnovia.model.Presenter

/** The editor actions' form of elnovia's buildAction: the same action, with [title] as its name. */
internal fun buildAction(id: ActionId, title: String, builder: ActionBuilder.() -> Presenter): Action =
  elnovia.model.buildAction(id, title, builder)
