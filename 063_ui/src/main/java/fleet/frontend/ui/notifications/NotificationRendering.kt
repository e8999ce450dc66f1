/*
 * Contributes the process error notification category as the default notification rendering
 * extension.
 */
package fleet.frontend.ui.notifications

import fleet.frontend.notifications.notificationCategory
import fleet.frontend.ui.notifications.commonNotifications.processErrorCategory
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.defaultNotificationsRenderingExt() {
    notificationCategory(processErrorCategory)
}
