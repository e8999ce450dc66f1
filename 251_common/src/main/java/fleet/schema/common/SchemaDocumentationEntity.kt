/*
 * Declares a database entity pairing an indexed key and module name with a documentation Result,
 * which may hold a failure; properties read the companion's attributes.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

data class SchemaDocumentationEntity(override val eid: EID) : Entity {
  companion object : EntityType<SchemaDocumentationEntity>(::SchemaDocumentationEntity) {
    val keyAttr = requiredValue("key", String.serializer(), Indexing.INDEXED)

    /**
     * Transient, so unlike the other attributes it takes no serializer.
     */
    val documentationAttr = requiredTransient<Result<String>>("documentation")

    val moduleNameAttr = requiredValue("moduleName", String.serializer())
  }

  val key: String by keyAttr
  val documentation: Result<String> by documentationAttr
  val moduleName: String by moduleNameAttr
}
