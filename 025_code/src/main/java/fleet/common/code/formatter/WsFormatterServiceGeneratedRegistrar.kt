/*
 * Builds the schema for the formatter-service entity. It declares the entity's supertypes, then
 * binds the WsFormatterService properties to attributes already declared by ServiceEntity and
 * DurableEntity. Finally it returns a schema holding those attributes' ids, and that schema later
 * acts as the factory for entity instances.
 */
package fleet.common.code.formatter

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

object WsFormatterServiceGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        this.RTsuperclass(LegacyEntity::class)
        this.RTsuperclass(DurableEntity::class)
        this.RTsuperclass(SharedEntity::class)
        this.RTsuperclass(ResolvableApiEntity::class)
        this.RTsuperclass(ServiceEntity::class)
        this.RTsuperclass(WsFormatterService::class)
        // ruleContext is the builder itself, passed explicitly to each attribute lookup.
        val ruleContext = this
        // Each binding is skipped silently when the attribute is not found; when it is found, the
        // WsFormatterService property is attached to the supertype's attribute instead of getting
        // an attribute of its own.
        RTfindAttribute(ruleContext, ServiceEntity<*>::api)?.let { attr ->
            this.RTaddPropertyToAttribute(attr, WsFormatterService::api)
        }
        RTfindAttribute(ruleContext, ServiceEntity<*>::provider)?.let { attr ->
            this.RTaddPropertyToAttribute(attr, WsFormatterService::provider)
        }
        RTfindAttribute(ruleContext, ServiceEntity<*>::sourceOfTruth)?.let { attr ->
            this.RTaddPropertyToAttribute(attr, WsFormatterService::sourceOfTruth)
        }
        RTfindAttribute(ruleContext, DurableEntity::uid)?.let { attr ->
            this.RTaddPropertyToAttribute(attr, WsFormatterService::uid)
        }
        // Unlike the optional bindings above, these lookups use !!, so a missing attribute makes
        // registration throw NullPointerException. Each id is converted to Long for the schema.
        val schema = WsFormatterServiceGeneratedSchema(uidAttr = RTfindAttribute(ruleContext, DurableEntity::uid)!!.toLong(), apiAttr = RTfindAttribute(ruleContext, ServiceEntity<*>::api)!!.toLong(), providerAttr = RTfindAttribute(ruleContext, ServiceEntity<*>::provider)!!.toLong(), sourceOfTruthAttr = RTfindAttribute(ruleContext, ServiceEntity<*>::sourceOfTruth)!!.toLong())
        // The schema is also the EntityFactory, so returning it gives the caller what creates
        // WsFormatterServiceGeneratedImpl instances.
        return schema
    }
}
