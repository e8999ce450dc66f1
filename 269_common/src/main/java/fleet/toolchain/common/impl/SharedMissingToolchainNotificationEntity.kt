/*
 * Notification entity for a missing toolchain, unique per toolchainKey and tied to the binding
 * that triggered it.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique
import fleet.common.notifications.SharedNotificationEntity
import fleet.toolchain.protocol.ToolchainKey

interface SharedMissingToolchainNotificationEntity : SharedNotificationEntity {
  @Unique
  var toolchainKey: ToolchainKey

  /**
   * Deleting the referenced binding also deletes this notification.
   */
  @CascadeDeleteBy
  var triggeredBinding: ActiveToolchainBindEntity
}
