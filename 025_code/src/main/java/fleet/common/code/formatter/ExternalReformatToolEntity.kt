/*
 * Stores each ExternalReformatTool in a shared, durable database entity under a unique identifier.
 * externalReformatTools reads the tool attribute from these entities.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Unique

import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.serializer

interface ExternalReformatToolEntity : SharedEntity {
  @Unique
  var identifier: String

  var tool: ExternalReformatTool

  /** The entity type, with the attributes behind the properties above. */
  companion object : DurableEntityType<ExternalReformatToolEntity>(ExternalReformatToolEntity::class, ::ExternalReformatToolEntityData) {
    /**
     * Required, and stored in serialized form using the tool's generated serializer.
     */
    val toolAttr = requiredValue("tool", ExternalReformatTool.serializer())
    val identifierAttr = requiredValue("identifier", String.serializer(), Indexing.UNIQUE)
  }
}
