/*
 * Records a missing-toolchain notification for one toolchain key inside a shared change: it looks
 * up notification entities by their toolchainKey attribute and creates one only when none exists,
 * linking it to the first binding that lacks the toolchain.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.kernel.shared
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.SharedMissingToolchainNotificationEntity
import fleet.toolchain.protocol.ToolchainKey

internal class MissingToolchainWorkerMissingToolchainWorkerClosure4x2(
  private val key: ToolchainKey,
  private val projectsWithoutToolchain: List<ActiveToolchainBindEntity>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      val prop = SharedMissingToolchainNotificationEntity::toolchainKey
      val currentNotifications = lookupImpl(
        DbContext.threadBound.impl,
        prop,
        key,
        SharedMissingToolchainNotificationEntity::class
      )
      // at most one notification per toolchain key is expected
      var currentNotification: Any? = null
      var found = false
      for (notification in currentNotifications) {
        // A second match makes require throw IllegalArgumentException naming both entities, so
        // duplicates for one key surface as an exception instead of one being picked.
        require(!found) {
          "Collection contains more than one matching element: $currentNotification, $notification  searched prop $prop and value $key"
        }
        currentNotification = notification
        found = true
      }
      if (currentNotification == null) {
        new(SharedMissingToolchainNotificationEntity::class) {
          toolchainKey = key
          // first() throws NoSuchElementException on an empty list, so callers must pass at least
          // one binding.
          triggeredBinding = projectsWithoutToolchain.first()
        }
      }
    }
  }
}
