/*
 * Creates a notification inside a rhizomedb ChangeScope that reports a keychain check result,
 * where match picks both the text and the icon.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.api.KeychainApi
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText

/**
 * match is computed by the caller, and this class only renders it.
 */
internal class InternalActionsInternalActionsClosure12x1(private val match: Boolean, private val keychainApi: KeychainApi) : (ChangeScope) -> NotificationEntity {
  override fun invoke(scope: ChangeScope): NotificationEntity = scope.createSimpleNotificationWithText(
    commonCategory,
    if (match) "Keychain ok" else "Keychain failed",
    if (match) NotificationIcon.success else NotificationIcon.error,
    "Backend: ${keychainApi.meta["name"]}"
  )
}
