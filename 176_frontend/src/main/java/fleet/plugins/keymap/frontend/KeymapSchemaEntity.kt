package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.schema.common.Schema

/**
 * Just a way to keep the keymap schema around in the db so we can access it when we need to.
 */
data class KeymapSchemaEntity(override val eid: Int) : Entity {
  val schema: Schema by schemaAttr

  companion object : EntityType<KeymapSchemaEntity>(KeymapSchemaEntity::class, ::KeymapSchemaEntity) {
    val fallbackSchema: Schema =
      buildKeymapSchema()

    /**
     * Transient, so the schema is kept only in memory and rebuilt each session.
     */
    val schemaAttr: Required<Schema> =
      requiredTransient("schema")

    /**
     * Uses the schema of the first stored entity; with none stored it logs a warning and returns
     * the fallback built once at class initialisation.
     */
    fun get(): Schema {
      return all().firstOrNull()?.schema ?: run {
        KeymapSchemaLogger.logger.warn { "No keymap schema built yet." }
        fallbackSchema
      }
    }
  }
}
