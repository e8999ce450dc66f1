/*
 * Fills a new download-backend notification entity with the shared notification setup and then the
 * captured error text.
 */
package fleet.plugins.dotnet.workspace

import fleet.common.notifications.initSharedNotification
import fleet.plugins.dotnet.common.entities.DownloadBackendNotificationEntity

internal class DotnetBackendInstallerCreateDownloadBackendExceptionNotificationClosure3x1(private val error: String) : (DownloadBackendNotificationEntity) -> Unit {
  override fun invoke(p1: DownloadBackendNotificationEntity) {
    initSharedNotification(p1)
    // Set after the shared setup, so this text is the message that remains.
    p1.message = error
  }
}
