/*
 * Builds the runtime schema for HostIdTopLevelSettings. It first records the supertypes, then
 * links any attributes that already exist to this type's properties, then declares the type's own
 * two attributes. Last, it returns a schema holding the uid, hostId and
 * topLevelSettingsProtocolPath attributes, which the generated Impl class uses for every read and
 * write. Each lookup in the return uses !!, so all three attributes must exist by then, or it
 * throws.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object HostIdTopLevelSettingsGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are registered first, so that lookups such as DurableEntity::uid can resolve
    // attributes inherited from them.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, HostIdTopLevelSettings::class)
    // The ?.let links the property only when an attribute is already found, and does nothing
    // otherwise.
    RTfindAttribute(this, HostIdTopLevelSettings::hostId)?.let { RTaddPropertyToAttribute(this, it, HostIdTopLevelSettings::hostId) }
    RTfindAttribute(this, HostIdTopLevelSettings::topLevelSettingsProtocolPath)?.let { RTaddPropertyToAttribute(this, it, HostIdTopLevelSettings::topLevelSettingsProtocolPath) }
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, HostIdTopLevelSettings::uid) }
    // The two declarations differ only in the third and fourth RTSchemaConstructor flags, which
    // are set for hostId alone.
    RTdeclareAttribute_fnNvajE(this, HostIdTopLevelSettings::hostId, "fleet.common.settings.HostIdTopLevelSettings/hostId", RTSchemaConstructor(false, false, true, true, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, HostIdTopLevelSettings::topLevelSettingsProtocolPath, "fleet.common.settings.HostIdTopLevelSettings/topLevelSettingsProtocolPath", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    return HostIdTopLevelSettingsGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!, RTfindAttribute(this, HostIdTopLevelSettings::hostId)!!, RTfindAttribute(this, HostIdTopLevelSettings::topLevelSettingsProtocolPath)!!)
  }
}
