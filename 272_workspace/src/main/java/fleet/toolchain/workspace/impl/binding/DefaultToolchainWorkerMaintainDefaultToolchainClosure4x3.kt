/*
 * Ensures that a shared invalid-toolchain-setting notification entity exists for one toolchain
 * key, as a step run inside a database change. When invoked with a ChangeScope, it switches to the
 * shared partition, looks up an entity by key and creates and initializes a new one only if the
 * lookup finds nothing.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.notifications.initSharedNotification
import fleet.kernel.shared
import fleet.toolchain.common.impl.SharedInvalidToolchainSettingNotificationEntity
import fleet.toolchain.protocol.ToolchainKey

internal class DefaultToolchainWorkerMaintainDefaultToolchainClosure4x3(private val key: ToolchainKey) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      // Creates the notification only once per toolchain key.
      val shared = lookupOne(SharedInvalidToolchainSettingNotificationEntity::toolchainKey, key)
      if (shared == null) {
        new(SharedInvalidToolchainSettingNotificationEntity::class) {
          initSharedNotification()
          toolchainKey = key
        }
      }
    }
  }
}
