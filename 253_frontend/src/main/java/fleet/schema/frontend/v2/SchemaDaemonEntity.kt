/*
 * Entity linking a config schema kind to a daemon provider; each property reads the matching
 * attribute declared on the companion entity type.
 */
package fleet.schema.frontend.v2

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.schema.common.v2.ConfigSchemaKind

data class SchemaDaemonEntity(override val eid: EID) : Entity {
  val kind: ConfigSchemaKind by Companion.kind
  val daemonProvider: ConfigSchemaDaemonProvider by Companion.daemonProvider

  /**
   * Kind and daemonProvider are both required, so both must be set when an instance is created.
   */
  companion object : EntityType<SchemaDaemonEntity>(SchemaDaemonEntity::class, ::SchemaDaemonEntity) {
    val kind = requiredTransient<ConfigSchemaKind>("kind")
    val daemonProvider = requiredTransient<ConfigSchemaDaemonProvider>("daemonProvider")
  }
}
