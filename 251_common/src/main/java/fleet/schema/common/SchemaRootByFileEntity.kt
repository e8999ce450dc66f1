/*
 * A database entity that holds a function mapping a file address to its root schema, or to null.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress

data class SchemaRootByFileEntity(override val eid: Int) : Entity {
  val provider by providerAttr

  companion object : EntityType<SchemaRootByFileEntity>(SchemaRootByFileEntity::class, ::SchemaRootByFileEntity) {
    /**
     * A required transient attribute, read through the `provider` delegate above.
     */
    val providerAttr = requiredTransient<(FileAddress) -> Schema?>("provider")
  }
}
