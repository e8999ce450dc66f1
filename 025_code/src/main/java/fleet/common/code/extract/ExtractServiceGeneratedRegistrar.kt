/*
 * Registers the extract service's schema. It first declares the entity's supertypes. It then links
 * the ExtractService properties to attributes that ServiceEntity and DurableEntity already define.
 * Last, it returns a schema object that holds those attributes' ids as longs and also acts as the
 * factory that builds ExtractServiceGeneratedImpl instances.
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

public object ExtractServiceGeneratedRegistrar : SchemaRegistrar {

    public override fun SchemaBuilder.registerSchema(): EntityFactory {
        // The supertypes are declared from the most general entity type down to ExtractService
        // itself.
        RTsuperclass(this@registerSchema, LegacyEntity::class)
        RTsuperclass(this@registerSchema, DurableEntity::class)
        RTsuperclass(this@registerSchema, SharedEntity::class)
        RTsuperclass(this@registerSchema, ResolvableApiEntity::class)
        RTsuperclass(this@registerSchema, ServiceEntity::class)
        RTsuperclass(this@registerSchema, ExtractService::class)
        // Each ExtractService property is attached to the attribute of the inherited property
        // instead of getting a new attribute, so both names share one stored value. If the
        // attribute is not found, the safe call skips the link.
        RTfindAttribute(this@registerSchema, ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(this@registerSchema,it,ExtractService::api) }
        RTfindAttribute(this@registerSchema, ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(this@registerSchema,it,ExtractService::provider) }
        RTfindAttribute(this@registerSchema, ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(this@registerSchema,it,ExtractService::sourceOfTruth) }
        RTfindAttribute(this@registerSchema, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this@registerSchema,it,ExtractService::uid) }

        // These lookups use !! instead, so a missing attribute throws here rather than being
        // skipped. The arguments must stay in the constructor's order: uid, api, provider,
        // sourceOfTruth.
        return ExtractServiceGeneratedSchema(RTfindAttribute(this@registerSchema, DurableEntity::uid)!!.toLong(), 
                                      RTfindAttribute(this@registerSchema, ServiceEntity<*>::api)!!.toLong(), 
                                      RTfindAttribute(this@registerSchema, ServiceEntity<*>::provider)!!.toLong(), 
                                      RTfindAttribute(this@registerSchema, ServiceEntity<*>::sourceOfTruth)!!.toLong())
    }

}
