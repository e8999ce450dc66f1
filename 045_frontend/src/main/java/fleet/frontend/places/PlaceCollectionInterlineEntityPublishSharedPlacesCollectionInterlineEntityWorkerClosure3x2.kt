package fleet.frontend.places

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entities
import fleet.common.user.UserEntity
import fleet.kernel.shared

/**
 * Once nobody follows [user], withdraws every interline [user] had shared.
 */
class PlaceCollectionInterlineEntityPublishSharedPlacesCollectionInterlineEntityWorkerClosure3x2(private val user: UserEntity) :
  (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      entities(SharedPlacesCollectionInterlineEntity.userAttr, user).forEach { it.delete() }
    }
  }
}
