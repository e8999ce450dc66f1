/*
 * Registers the DebugSessionEntity schema and returns a factory holding seven attribute ids. The
 * superclasses are registered first. Next, each property whose attribute already exists gets
 * DebugSessionEntity's property attached. Then the four value attributes and parent are declared
 * under "fleet.common.debug.DebugSessionEntity/<name>" idents. Only after that are the ids
 * collected.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

public object DebugSessionEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are registered from the root down to DebugSessionEntity itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, DebugEntity::class)
    RTsuperclass(this, DebugSessionEntity::class)
    // Each pair attaches the property only if its attribute is already on the builder. On a
    // builder where these attributes are not yet declared, the lookup is null and the attribute
    // comes from the declaration below instead.
    val fleetkernelDurableEntityUid: Long? = RTfindAttribute(this, DebugSessionEntity::parent)
    if(fleetkernelDurableEntityUid != null) RTaddPropertyToAttribute(this, fleetkernelDurableEntityUid, DebugSessionEntity::parent)
    val fleetkernelSharedEntityKernelUid: Long? = RTfindAttribute(this, DebugSessionEntity::parameters)
    if(fleetkernelSharedEntityKernelUid != null) RTaddPropertyToAttribute(this, fleetkernelSharedEntityKernelUid, DebugSessionEntity::parameters)
    val fleetcommondebugDebugEntityState: Long? = RTfindAttribute(this, DebugSessionEntity::debugSessionId)
    if(fleetcommondebugDebugEntityState != null) RTaddPropertyToAttribute(this, fleetcommondebugDebugEntityState, DebugSessionEntity::debugSessionId)
    val fleetcommonrunapiRunNodeEntityName: Long? = RTfindAttribute(this, DebugSessionEntity::debuggerId)
    if(fleetcommonrunapiRunNodeEntityName != null) RTaddPropertyToAttribute(this, fleetcommonrunapiRunNodeEntityName, DebugSessionEntity::debuggerId)
    val fleetcommonrunapiRunNodeEntityShortName: Long? = RTfindAttribute(this, DebugSessionEntity::isRepl)
    if(fleetcommonrunapiRunNodeEntityShortName != null) RTaddPropertyToAttribute(this, fleetcommonrunapiRunNodeEntityShortName, DebugSessionEntity::isRepl)
    // The inherited attributes are found through the supertype's own property,
    // DebugEntity::childrenSyncState or DurableEntity::uid. DebugSessionEntity's override is then
    // attached to that same attribute rather than getting a new one.
    val fleetcommonrunapiRunNodeEntityNodeSpecsParts: Long? = RTfindAttribute(this, DebugEntity::childrenSyncState)
    if(fleetcommonrunapiRunNodeEntityNodeSpecsParts != null) RTaddPropertyToAttribute(this, fleetcommonrunapiRunNodeEntityNodeSpecsParts, DebugSessionEntity::childrenSyncState)
    val fleetcommonrunapiRunNodeEntityNodeSpecsSchemaMajor: Long? = RTfindAttribute(this, DurableEntity::uid)
    if(fleetcommonrunapiRunNodeEntityNodeSpecsSchemaMajor != null) RTaddPropertyToAttribute(this, fleetcommonrunapiRunNodeEntityNodeSpecsSchemaMajor, DebugSessionEntity::uid)
    // debugSessionId differs from debuggerId, isRepl and parameters only in the fourth flag, and
    // only debugSessionId has Indexing.UNIQUE in the companion.
    RTdeclareAttribute_fnNvajE(this, DebugSessionEntity::debugSessionId, "fleet.common.debug.DebugSessionEntity/debugSessionId", RTSchemaConstructor(
      false,
      false,
      false,
      true,
      false,
      false,
      true,
      false
    ))
    RTdeclareAttribute_fnNvajE(this, DebugSessionEntity::debuggerId, "fleet.common.debug.DebugSessionEntity/debuggerId", RTSchemaConstructor(
      false,
      false,
      false,
      false,
      false,
      false,
      true,
      false
    ))
    RTdeclareAttribute_fnNvajE(this, DebugSessionEntity::isRepl, "fleet.common.debug.DebugSessionEntity/isRepl", RTSchemaConstructor(
      false,
      false,
      false,
      false,
      false,
      false,
      true,
      false
    ))
    RTdeclareAttribute_fnNvajE(this, DebugSessionEntity::parameters, "fleet.common.debug.DebugSessionEntity/parameters", RTSchemaConstructor(
      false,
      false,
      false,
      false,
      false,
      false,
      true,
      false
    ))
    // parent is the only declaration that sets the second and sixth flags, and the only ref,
    // carrying CASCADE_DELETE_BY in the companion.
    RTdeclareAttribute_fnNvajE(this, DebugSessionEntity::parent, "fleet.common.debug.DebugSessionEntity/parent", RTSchemaConstructor(
      false,
      true,
      false,
      false,
      false,
      true,
      true,
      false
    ))
    // The ids are passed by position, all as Long, so swapping two would quietly point an accessor
    // at the wrong attribute. uid and childrenSyncState are not declared here, so they must
    // already exist or the !! throws.
    return DebugSessionEntityGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, DebugEntity::childrenSyncState)!!.toLong(),
      RTfindAttribute(this, DebugSessionEntity::debugSessionId)!!.toLong(),
      RTfindAttribute(this, DebugSessionEntity::debuggerId)!!.toLong(),
      RTfindAttribute(this, DebugSessionEntity::isRepl)!!.toLong(),
      RTfindAttribute(this, DebugSessionEntity::parameters)!!.toLong(),
      RTfindAttribute(this, DebugSessionEntity::parent)!!.toLong()
    )
  }
}
