/*
 * Database entity that maps a media type to its ad hoc project configuration. The media type is
 * serialized and uniquely indexed for lookups, and the configuration is held as a transient value.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.MediaType

internal data class AdhocProjectConfiguratorEntity(override val eid: EID) : Entity {
  val mediaType: MediaType by MediaTypeAttr
  val configurator: AdhocProjectConfiguration by ConfiguratorAttr

  companion object : EntityType<AdhocProjectConfiguratorEntity>(AdhocProjectConfiguratorEntity::class, ::AdhocProjectConfiguratorEntity) {
    val MediaTypeAttr = requiredValue("mediaType", MediaType.serializer(), Indexing.UNIQUE)
    /**
     * Transient and given no serializer, which fits a value that can hold a suspend lambda.
     */
    val ConfiguratorAttr = requiredTransient<AdhocProjectConfiguration>("configurator")
  }
}
