/*
 * Builds the SharedTabEntity schema: it registers the class chain, binds properties to any
 * attributes already found, declares the five attributes SharedTabEntity owns, and passes the
 * resulting ids to SharedTabEntityGeneratedSchema, which then acts as the entity factory.
 */
package fleet.frontend.layout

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

object SharedTabEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are registered from the most general type down to SharedTabEntity itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, SharedTabEntity::class)
    // If a lookup returns null, ?.also silently skips the binding, so these lines change nothing
    // for an attribute the builder does not know yet.
    RTfindAttribute(this, SharedTabEntity::user)?.also { RTaddPropertyToAttribute(this, it, SharedTabEntity::user) }
    RTfindAttribute(this, SharedTabEntity::sharedTabUid)?.also { RTaddPropertyToAttribute(this, it, SharedTabEntity::sharedTabUid) }
    RTfindAttribute(this, SharedTabEntity::focused)?.also { RTaddPropertyToAttribute(this, it, SharedTabEntity::focused) }
    RTfindAttribute(this, SharedTabEntity::visible)?.also { RTaddPropertyToAttribute(this, it, SharedTabEntity::visible) }
    RTfindAttribute(this, SharedTabEntity::previewTab)?.also { RTaddPropertyToAttribute(this, it, SharedTabEntity::previewTab) }
    // The uid attribute is looked up through DurableEntity::uid but bound to SharedTabEntity::uid,
    // so the subclass property reuses the inherited attribute.
    RTfindAttribute(this, DurableEntity::uid)?.also { RTaddPropertyToAttribute(this, it, SharedTabEntity::uid) }
    // Each name is the qualified class name, a slash, then the property name; only sharedTabUid
    // and user use different flag sets from the others.
    RTdeclareAttribute_fnNvajE(this, SharedTabEntity::focused, "fleet.frontend.layout.SharedTabEntity/focused", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, SharedTabEntity::previewTab, "fleet.frontend.layout.SharedTabEntity/previewTab", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, SharedTabEntity::sharedTabUid, "fleet.frontend.layout.SharedTabEntity/sharedTabUid", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, SharedTabEntity::user, "fleet.frontend.layout.SharedTabEntity/user", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute_fnNvajE(this, SharedTabEntity::visible, "fleet.frontend.layout.SharedTabEntity/visible", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Every id is looked up again, and !! throws if an attribute is still missing, including uid,
    // which is not declared here; the argument order must match the schema's parameters.
    return SharedTabEntityGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, SharedTabEntity::focused)!!.toLong(),
      RTfindAttribute(this, SharedTabEntity::previewTab)!!.toLong(),
      RTfindAttribute(this, SharedTabEntity::sharedTabUid)!!.toLong(),
      RTfindAttribute(this, SharedTabEntity::user)!!.toLong(),
      RTfindAttribute(this, SharedTabEntity::visible)!!.toLong()
    )
  }
}
