/*
 * Builds the database schema for the symbol-search entity. It first declares the entity's
 * supertypes, then attaches each FindSymbolService property to the matching attribute already
 * defined by ServiceEntity or DurableEntity, so that both property references map to the same
 * stored value. Finally it returns a schema holding the four attribute ids, which then serves as
 * the factory for entity objects.
 */
package fleet.common.code.symbols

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

object FindSymbolServiceGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(DurableEntity::class)
        RTsuperclass(SharedEntity::class)
        RTsuperclass(ResolvableApiEntity::class)
        RTsuperclass(ServiceEntity::class)
        RTsuperclass(FindSymbolService::class)
        // Each link is skipped when the attribute is not found, so these steps tolerate a missing
        // attribute.
        val apiAttr = RTfindAttribute(ServiceEntity<*>::api)
        if (apiAttr != null) {
            RTaddPropertyToAttribute(apiAttr, FindSymbolService::api)
        }
        val providerAttr = RTfindAttribute(ServiceEntity<*>::provider)
        if (providerAttr != null) {
            RTaddPropertyToAttribute(providerAttr, FindSymbolService::provider)
        }
        val sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)
        if (sourceOfTruthAttr != null) {
            RTaddPropertyToAttribute(sourceOfTruthAttr, FindSymbolService::sourceOfTruth)
        }
        val uidAttr = RTfindAttribute(DurableEntity::uid)
        if (uidAttr != null) {
            RTaddPropertyToAttribute(uidAttr, FindSymbolService::uid)
        }
        // Unlike the checks above, the !! lookups throw if any of the four attributes is missing,
        // so registration fails at this point.
        return FindSymbolServiceGeneratedSchema(
            uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
            apiAttr = RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
            providerAttr = RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
            sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong()
        )
    }
}
