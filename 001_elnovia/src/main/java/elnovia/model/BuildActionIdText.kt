package elnovia.model

/** [buildAction] for callers that name the id `id` and the name `text`; the vararg is unused. */
@JvmName("buildActionWithIdAndText")
fun buildAction(id: ActionId, vararg noClash: Unit, text: String, actionBuilder: ActionBuilder.() -> Presenter): Action =
  buildAction(id, text, actionBuilder)
