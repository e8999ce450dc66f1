package fleet.common.topology

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.Unique

import fleet.kernel.SharedEntity
import fleet.util.UID

interface ProviderConnectionEntity : SharedEntity {

  @Indexed
  var route: UID

  /**
   * Unique, so two connections cannot share a socketId; route is only indexed and may repeat.
   */
  @Unique
  var socketId: UID

  companion object : LegacyEntityType<ProviderConnectionEntity>(ProviderConnectionEntity::class)
}
