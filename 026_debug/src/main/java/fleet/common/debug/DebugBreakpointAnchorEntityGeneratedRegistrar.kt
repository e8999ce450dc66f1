/*
 * Registers the breakpoint anchor's schema: it names the supertypes, binds the entity's Kotlin
 * properties to their database attributes, declares the anchor's four own attributes with their
 * flags, and returns a factory holding the resolved attribute ids. All of these steps act on one
 * SchemaBuilder receiver, so the lookups see what earlier steps added.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object DebugBreakpointAnchorEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The anchor is registered under each of these four types, and it gets uid through
    // DurableEntity.
    RTsuperclass<com.jetbrains.rhizomedb.LegacyEntity>()
    RTsuperclass<fleet.kernel.DurableEntity>()
    RTsuperclass<fleet.kernel.SharedEntity>()
    RTsuperclass<fleet.common.debug.DebugBreakpointAnchorEntity>()
    // Each lookup attaches the property only when the builder already knows that attribute; a null
    // result skips the binding without error.
    RTfindAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::document)?.let { RTaddPropertyToAttribute(it, fleet.common.debug.DebugBreakpointAnchorEntity::document) }
    RTfindAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::documentRetainer)?.let { RTaddPropertyToAttribute(it, fleet.common.debug.DebugBreakpointAnchorEntity::documentRetainer) }
    RTfindAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::offsetAnchor)?.let { RTaddPropertyToAttribute(it, fleet.common.debug.DebugBreakpointAnchorEntity::offsetAnchor) }
    RTfindAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::debugBreakpointEntity)?.let { RTaddPropertyToAttribute(it, fleet.common.debug.DebugBreakpointAnchorEntity::debugBreakpointEntity) }
    // uid is not declared here; it is looked up as DurableEntity's attribute and then bound to the
    // anchor's own uid property.
    RTfindAttribute(fleet.kernel.DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, fleet.common.debug.DebugBreakpointAnchorEntity::uid) }
    // debugBreakpointEntity, documentRetainer and offsetAnchor share one flag set, while document
    // differs only in the fifth flag.
    RTdeclareAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::debugBreakpointEntity, "fleet.common.debug.DebugBreakpointAnchorEntity/debugBreakpointEntity", RTSchemaConstructor(false, true, false, false, true, true, true, false))
    RTdeclareAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::document, "fleet.common.debug.DebugBreakpointAnchorEntity/document", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::documentRetainer, "fleet.common.debug.DebugBreakpointAnchorEntity/documentRetainer", RTSchemaConstructor(false, true, false, false, true, true, true, false))
    RTdeclareAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::offsetAnchor, "fleet.common.debug.DebugBreakpointAnchorEntity/offsetAnchor", RTSchemaConstructor(false, true, false, false, true, true, true, false))
    // Every attribute must resolve by now, or the !! throws. The arguments run uid first, then the
    // four in the order declared above, matching the schema's constructor.
    return fleet.common.debug.DebugBreakpointAnchorEntityGeneratedSchema(RTfindAttribute(fleet.kernel.DurableEntity::uid)!!.toLong(), RTfindAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::debugBreakpointEntity)!!.toLong(), RTfindAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::document)!!.toLong(), RTfindAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::documentRetainer)!!.toLong(), RTfindAttribute(fleet.common.debug.DebugBreakpointAnchorEntity::offsetAnchor)!!.toLong())
  }
}
