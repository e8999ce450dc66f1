/*
 * Shows an informational notification in the mercury category, asking the user to wait because a
 * run configuration build is already scheduled or in progress.
 */
package fleet.mercury.frontend.execution

import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.mercury.frontend.mercuryCategory

internal suspend fun showRunScheduledNotification(): Unit {
            change {
                val changeScope = this;
                changeScope.showNotification(mercuryCategory, "Build in progress", NotificationIcon.info, "Selected run configuration build is scheduled or currently in progress. Please wait for it to finish before starting a new build process.");
            };
        }
