/*
 * Inside a change scope, creates an error notification saying the binary file at the location
 * could not be loaded; path segments are joined with joinToString's default ", " separator.
 */
package fleet.imageviewer.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.createErrorNotification

internal class ImageEditorViewBinaryImageViewClosure2x2x2x1(private val location: ImageViewLocation) : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    return change.createErrorNotification(
      "Can't load binary file ${location.fileAddress.path.joinToString()}"
    )
  }
}
