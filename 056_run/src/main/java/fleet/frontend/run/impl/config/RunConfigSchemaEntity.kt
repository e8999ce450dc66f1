/*
 * Stores the built run configuration schema in the database together with its set of keys. The
 * companion exposes the attributes, with lowercase-named getters for JVM callers. It also offers a
 * lookup that falls back to NullSchema with a warning when no schema has been built yet.
 */
package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.schema.common.NullSchema
import fleet.schema.common.Schema
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

data class RunConfigSchemaEntity(override val eid: Int) : Entity {
  companion object : EntityType<RunConfigSchemaEntity>(RunConfigSchemaEntity::class, ::RunConfigSchemaEntity) {
    val KeysAttr: Required<Set<String>> = requiredValue("keys", SetSerializer(String.serializer()))
    @get:JvmName("keysAttr") val keysAttr get() = KeysAttr
    /**
     * Unlike keys, the schema attribute is declared without a serializer.
     */
    val SchemaAttr: Required<Schema> = requiredTransient("schema")
    @get:JvmName("schemaAttr") val schemaAttr get() = SchemaAttr

    /**
     * With several entities, the one listed first by all() wins. Callers must handle NullSchema
     * before the schema is built.
     */
    fun get(): Schema {
      return all().firstOrNull()?.schema ?: NullSchema.also {
        RunConfigSchemaLogger.logger.warn { "No run configuration schema built yet." }
      }
    }
  }

  val keys by RunConfigSchemaEntity.KeysAttr
  val schema by RunConfigSchemaEntity.SchemaAttr
}
