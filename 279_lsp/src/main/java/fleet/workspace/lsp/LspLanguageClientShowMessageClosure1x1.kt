/*
 * Closure run inside a database change that creates a shared backend notification entity from a
 * server message, titled with the message text and tagged with the given notification type.
 */
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendNotificationType
import fleet.common.notifications.initSharedNotification
import fleet.kernel.newShared
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity
import org.eclipse.lsp4j.MessageParams

internal class LspLanguageClientShowMessageClosure1x1(
  private val messageParams: MessageParams,
  private val notificationType: BackendNotificationType,
) : (ChangeScope) -> SharedBackendNotificationEntity {
  override fun invoke(changeScope: ChangeScope): SharedBackendNotificationEntity {
    return changeScope.newShared(SharedBackendNotificationEntity::class) {
      // The defaults are set first, so the title and type assigned after them take effect.
      initSharedNotification()
      title = messageParams.message
      // The qualified this selects the closure's field, because the bare name inside the builder
      // refers to the entity's own property.
      this.notificationType = this@LspLanguageClientShowMessageClosure1x1.notificationType
    }
  }
}
