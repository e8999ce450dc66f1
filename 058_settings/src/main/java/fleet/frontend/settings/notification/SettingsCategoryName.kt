package fleet.frontend.settings.notification

import fleet.frontend.notifications.NotificationCategory

/** The category of the settings notifications. */
val settingsCategory: NotificationCategory get() = SettingsCategory
