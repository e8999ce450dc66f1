/*
 * Builds the success notification for a test suite appended to a file, inside the caller's change
 * scope.
 */
package fleet.ai.frontend.testspark.api

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.FileAddress
import fleet.api.name
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification

internal class RenderAppendTextInFileClosure2x2(private val fileAddress: FileAddress) : (ChangeScope) -> NotificationEntity {
  /**
   * Returns the created entity to the caller; the message shows only the file's name, not its full
   * address, e.g. "FooTest.kt".
   */
  override fun invoke(change: ChangeScope): NotificationEntity =
    change.showNotification(
      commonCategory,
      "The test suite was successfully appended to ${fileAddress.name}",
      NotificationIcon.success
    )
}
