package fleet.toolchain.frontend.api

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId

/**
 * Notification category shared by toolchain notifications, with id "toolchains" and the display
 * title "Toolchains".
 */
val ToolchainNotificationCategory: NotificationCategory = NotificationCategory(NotificationCategoryId("toolchains"), "Toolchains")

/** The same category under the name its users call it by. */
val toolchainNotificationCategory: NotificationCategory
  @JvmName("toolchainNotificationCategory") get() = ToolchainNotificationCategory
