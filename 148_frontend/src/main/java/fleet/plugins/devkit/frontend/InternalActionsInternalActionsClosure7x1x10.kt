/*
 * Shows a warning in the "Git" category that has one default-style link labelled "Delete", and
 * returns the created notification entity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope

/**
 * pluginScope is kept only to be handed to the link handler; invoke does not use it in any other
 * way.
 */
internal class InternalActionsInternalActionsClosure7x1x10(private val pluginScope: PluginScope) : (ChangeScope) -> NotificationEntity {
    /**
     * A new handler is constructed on each invoke, so each notification gets its own handler
     * instance bound to the same plugin scope.
     */
    override fun invoke(changeScope: ChangeScope) =
        changeScope.showNotification(
            NotificationCategory(NotificationCategoryId("git"), "Git"),
            "(8) Notification with Default link",
            NotificationIcon.warning,
            links = listOf(
                NotificationLinkDefault(
                    "Delete",
                    InternalActionsInternalActionsClosure7x1x10x1(pluginScope)
                )
            )
        )
}
