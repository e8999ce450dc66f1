/*
 * Maps each breakpoint type to a factory that produces its BreakpointRenderer. The unique index on
 * the type permits one registration per type.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.protocol.debug.BreakpointType

data class BreakpointRendererEntity(override val eid: EID) : Entity {
  val breakpointType: BreakpointType by BreakpointTypeAttr

  val rendererFactory: () -> BreakpointRenderer by RendererFactoryAttr

  companion object : EntityType<BreakpointRendererEntity>(BreakpointRendererEntity::class, ::BreakpointRendererEntity) {
    val BreakpointTypeAttr = requiredValue("breakpointType", BreakpointType.serializer(), Indexing.UNIQUE)

    /**
     * The factory is a transient function, not a serialized value; callers invoke it to obtain a
     * renderer.
     */
    val RendererFactoryAttr = requiredTransient<() -> BreakpointRenderer>("rendererFactory")
  }
}
