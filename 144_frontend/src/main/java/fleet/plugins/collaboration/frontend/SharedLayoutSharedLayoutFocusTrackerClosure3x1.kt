/*
 * Looks up the shared tab that the followed user has focused, as a no-argument function returning
 * null if none exists.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.user.UserEntity
import fleet.frontend.layout.SharedTabEntity

internal class SharedLayoutSharedLayoutFocusTrackerClosure3x1(private val followed: UserEntity) : () -> SharedTabEntity? {
  override fun invoke(): SharedTabEntity? {
    // If several tabs match, the first one the scan reaches is returned.
    return byEntityType(SharedTabEntity::class).firstOrNull { it.user == followed && it.focused }
  }
}
