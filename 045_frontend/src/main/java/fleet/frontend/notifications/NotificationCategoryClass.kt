package fleet.frontend.notifications

/** A group of notifications shown and configured together; [parentId] nests it under another category. */
data class NotificationCategory(
  val id: NotificationCategoryId,
  val name: String,
  val parentId: NotificationCategoryId? = null,
)

/** The lower-case name under which callers use [CommonCategory]. */
val commonCategory: NotificationCategory
  get() = CommonCategory

val errorsCategory: NotificationCategory
  get() = ErrorsCategory
