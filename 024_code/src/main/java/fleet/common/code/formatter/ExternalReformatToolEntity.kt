/*
 * Defines an entity whose tool and identifier properties are read by delegation from attributes
 * declared on its companion entity type.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class ExternalReformatToolEntity(override val eid: Int) : Entity {
  val tool by toolAttr
  val identifier by identifierAttr

  companion object : DurableEntityType<ExternalReformatToolEntity>(::ExternalReformatToolEntity) {
    val toolAttr = requiredValue("tool", ExternalReformatTool.serializer())
    /**
     * UNIQUE indexing means no two of these entities share an identifier.
     */
    val identifierAttr = requiredValue("identifier", String.serializer(), Indexing.UNIQUE)
  }
}
