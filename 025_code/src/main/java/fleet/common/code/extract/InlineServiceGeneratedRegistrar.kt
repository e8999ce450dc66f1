/*
 * Registers the InlineService entity type: it declares its supertypes, links InlineService's
 * overriding properties to attributes those supertypes declare, and returns a schema holding the
 * four attribute ids.
 */
package fleet.common.code.extract

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.topology.ServiceEntity
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

public object InlineServiceGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are declared before the attribute lookups below, which search for properties of
    // ServiceEntity and DurableEntity.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, InlineService::class)
    val builder = this@registerSchema

    // If the attribute is not found, the ?.let skips the link quietly, but the !! at the end of
    // the method then throws.
    RTfindAttribute(builder, ServiceEntity<*>::api)
      ?.let {
        RTaddPropertyToAttribute(builder, it, InlineService ::api)
      }

    RTfindAttribute(builder, ServiceEntity<*>::provider)
      ?.let {
        RTaddPropertyToAttribute(builder, it, InlineService ::provider)
      }

    RTfindAttribute(builder, ServiceEntity<*>::sourceOfTruth)
      ?.let {
        RTaddPropertyToAttribute(builder, it, InlineService ::sourceOfTruth)
      }

    // uid comes from DurableEntity, not ServiceEntity, which is why it is looked up separately.
    RTfindAttribute(builder, DurableEntity::uid)
      ?.let {
        RTaddPropertyToAttribute(builder, it, InlineService ::uid)
      }

    // Argument order must match the InlineServiceGeneratedSchema constructor (uid, api, provider,
    // sourceOfTruth); a missing attribute throws NullPointerException.
    return InlineServiceGeneratedSchema(RTfindAttribute(builder, DurableEntity::uid)!!.toLong(), RTfindAttribute(builder, ServiceEntity<*>::api)!!.toLong(), RTfindAttribute(builder, ServiceEntity<*>::provider)!!.toLong(), RTfindAttribute(builder, ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
