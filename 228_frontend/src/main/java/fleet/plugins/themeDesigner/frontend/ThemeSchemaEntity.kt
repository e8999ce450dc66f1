/*
 * Declares a database entity whose only data is a required, transient schema attribute, read
 * through the delegated schema property.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.schema.common.Schema

data class ThemeSchemaEntity(override val eid: EID) : Entity {
  val schema by SchemaAttr

  companion object : EntityType<ThemeSchemaEntity>(ThemeSchemaEntity::class, ThemeSchemaEntityCompanionClosure) {
    val SchemaAttr = requiredTransient<Schema>("schema")
  }
}
