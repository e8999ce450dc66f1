/*
 * Declares a rhizomedb entity type whose every instance must carry one persistent map from UID to
 * FileAddress, stored under the "registry" attribute and encoded with KPersistentMapSerializer.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.util.KPersistentMapSerializer
import fleet.util.UID

internal data class DisambiguatedFileTabNamesRegistryEntity(override val eid: EID) : Entity {
  companion object : EntityType<DisambiguatedFileTabNamesRegistryEntity>(DisambiguatedFileTabNamesRegistryEntity::class, ::DisambiguatedFileTabNamesRegistryEntity) {
    val registry = requiredValue("registry", KPersistentMapSerializer(UID.serializer(), FileAddress.serializer()))
  }
}
