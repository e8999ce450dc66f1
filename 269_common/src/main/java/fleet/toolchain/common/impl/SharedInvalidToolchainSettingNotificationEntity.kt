/*
 * Notification entity that flags an invalid toolchain setting for one toolchain key.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.Unique
import fleet.common.notifications.SharedNotificationEntity
import fleet.toolchain.protocol.ToolchainKey

interface SharedInvalidToolchainSettingNotificationEntity : SharedNotificationEntity {
  @Unique
  var toolchainKey : ToolchainKey
}
