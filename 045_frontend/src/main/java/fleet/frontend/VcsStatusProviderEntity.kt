/*
 * Database entity holding the status provider in a required transient attribute;
 * FileAddress.vcsStatus reads it when exactly one such entity exists.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class VcsStatusProviderEntity(override val eid: EID) : Entity {
  val provider: VcsStatusProvider by providerAttr

  companion object : EntityType<VcsStatusProviderEntity>(VcsStatusProviderEntity::class, ::VcsStatusProviderEntity) {
    val providerAttr = requiredTransient<VcsStatusProvider>("provider")
  }
}
