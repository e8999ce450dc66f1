/*
 * Registers the schema for SshAgentForwardingEntity with a SchemaBuilder and returns a factory
 * that holds the resolved attribute handles. It first records the entity's supertypes. It then
 * binds each entity property to any attribute that already exists, and declares the entity's own
 * five attributes under fully qualified string names. Finally it looks every attribute up again to
 * build SshAgentForwardingEntityGeneratedSchema. The declarations must come before those last
 * lookups, because they use !! and throw if an attribute is still absent.
 */
package fleet.common.run.impl.ssh

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object SshAgentForwardingEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered from the most general type down to the entity itself; uid is not
    // declared here and comes only from DurableEntity.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, SshAgentForwardingEntity::class)
    // Each lookup is null-safe: when the attribute is not in the builder yet, the property binding
    // is skipped instead of failing.
    RTfindAttribute(this, SshAgentForwardingEntity::owner)?.let { RTaddPropertyToAttribute(this, it, SshAgentForwardingEntity::owner) }
    RTfindAttribute(this, SshAgentForwardingEntity::hostId)?.let { RTaddPropertyToAttribute(this, it, SshAgentForwardingEntity::hostId) }
    RTfindAttribute(this, SshAgentForwardingEntity::unixSocketHost)?.let { RTaddPropertyToAttribute(this, it, SshAgentForwardingEntity::unixSocketHost) }
    RTfindAttribute(this, SshAgentForwardingEntity::key)?.let { RTaddPropertyToAttribute(this, it, SshAgentForwardingEntity::key) }
    RTfindAttribute(this, SshAgentForwardingEntity::path)?.let { RTaddPropertyToAttribute(this, it, SshAgentForwardingEntity::path) }
    // uid is looked up through DurableEntity's property but bound to this entity's uid property,
    // so both references resolve to one attribute.
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, SshAgentForwardingEntity::uid) }
    // Names follow the pattern class name, slash, property name; owner and unixSocketHost pass the
    // same flag set, key's flags differ, and path passes every flag as false.
    RTdeclareAttribute_fnNvajE(this, SshAgentForwardingEntity::hostId, "fleet.common.run.impl.ssh.SshAgentForwardingEntity/hostId", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, SshAgentForwardingEntity::key, "fleet.common.run.impl.ssh.SshAgentForwardingEntity/key", RTSchemaConstructor(false, false, true, true, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, SshAgentForwardingEntity::owner, "fleet.common.run.impl.ssh.SshAgentForwardingEntity/owner", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute_fnNvajE(this, SshAgentForwardingEntity::path, "fleet.common.run.impl.ssh.SshAgentForwardingEntity/path", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(this, SshAgentForwardingEntity::unixSocketHost, "fleet.common.run.impl.ssh.SshAgentForwardingEntity/unixSocketHost", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    return SshAgentForwardingEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!,
      hostIdAttr = RTfindAttribute(this, SshAgentForwardingEntity::hostId)!!,
      keyAttr = RTfindAttribute(this, SshAgentForwardingEntity::key)!!,
      ownerAttr = RTfindAttribute(this, SshAgentForwardingEntity::owner)!!,
      pathAttr = RTfindAttribute(this, SshAgentForwardingEntity::path)!!,
      unixSocketHostAttr = RTfindAttribute(this, SshAgentForwardingEntity::unixSocketHost)!!,
    )
  }
}
