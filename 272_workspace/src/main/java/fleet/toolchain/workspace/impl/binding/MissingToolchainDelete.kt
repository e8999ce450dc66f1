/*
 * Deletes one missing-toolchain notification inside a shared change, checking exists() first so an
 * entity already removed is skipped rather than deleted again.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.kernel.shared
import fleet.toolchain.common.impl.SharedMissingToolchainNotificationEntity

internal class MissingToolchainWorkerMissingToolchainWorkerClosure4x4x2(
  private val notification: SharedMissingToolchainNotificationEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      if (notification.exists()) {
        notification.delete()
      }
    }
  }
}
