/*
 * Keeps, as a durable database entity, the panel position chosen for one tool kind. The companion
 * declares both required attributes, and the position property reads and writes the stored
 * position attribute.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Version

import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

@Version("1")
data class ToolAnchor(override val eid: EID) : Entity {
  companion object : DurableEntityType<ToolAnchor>(ToolAnchor::class, 1, ::ToolAnchor) {
    /**
     * UNIQUE indexing lets at most one anchor hold a given tool kind string.
     */
    val toolKindAttr = requiredValue("toolKind", String.serializer(), Indexing.UNIQUE)
    val positionAttr = requiredValue("position", ToolPosition.serializer())
  }

  var position: ToolPosition by positionAttr
}
