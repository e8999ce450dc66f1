/*
 * Defines a rhizomedb entity whose required schema attribute is declared in its companion entity
 * type.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.schema.common.Schema

internal data class ThemeSchemaEntity(override val eid: Int) : Entity {
  val schema: Schema by SchemaAttr

  companion object : EntityType<ThemeSchemaEntity>(ThemeSchemaEntity::class, ::ThemeSchemaEntity) {
    val SchemaAttr: Required<Schema> = requiredTransient("schema")

    /**
     * The JVM getter is named schemaAttr() rather than getSchemaAttr().
     */
    @get:JvmName("schemaAttr") val schemaAttr get() = SchemaAttr
  }
}
