/*
 * Handler of the same shape, also empty: HandlerScope and notification are ignored.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.notifications.NotificationEntity
import elnovia.ui.events.HandlerScope

val InternalActionsInternalActionsClosure7x1x14x4: (HandlerScope, NotificationEntity) -> Unit = { _, _ ->

}
