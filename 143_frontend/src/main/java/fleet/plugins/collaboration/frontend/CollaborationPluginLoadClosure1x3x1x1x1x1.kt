/*
 * Kicks the given user inside a shared change, doing nothing if that user entity no longer exists
 * when the change runs.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.user.UserEntity
import fleet.kernel.shared

class CollaborationPluginLoadClosure1x3x1x1x1x1(private val current: UserEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      if (current.exists()) {
        kickUser(current)
      }
    }
  }

}
