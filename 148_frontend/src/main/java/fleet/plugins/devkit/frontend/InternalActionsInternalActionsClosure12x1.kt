/*
 * Builds a notification that reports a keychain check. The match flag picks both the title and the
 * icon, and the body names the backend using the "name" entry of the keychain API's metadata.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.api.KeychainApi
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText

internal class InternalActionsInternalActionsClosure12x1(private val match: Boolean, private val keychainApi: KeychainApi) :
    (ChangeScope) -> NotificationEntity {
    /**
     * Title and icon branch on the same flag and must change together: with match false the result
     * is "Keychain failed" with the error icon.
     */
    override fun invoke(changeScope: ChangeScope) =
        changeScope.createSimpleNotificationWithText(
            commonCategory,
            if (match) "Keychain ok" else "Keychain failed",
            if (match) NotificationIcon.success else NotificationIcon.error,
            "Backend: ${keychainApi.meta["name"]}"
        )
}
