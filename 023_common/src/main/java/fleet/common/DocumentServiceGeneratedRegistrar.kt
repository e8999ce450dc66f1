/*
 * Registers the DocumentService entity type. It lists the types that DocumentService extends, then
 * attaches DocumentService's own api, provider, sourceOfTruth and uid properties to attributes
 * already defined by ServiceEntity and DurableEntity. It returns a DocumentServiceGeneratedSchema
 * holding those attribute ids, and entities are created through that schema.
 */
package fleet.common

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

object DocumentServiceGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Six supertypes are declared before any attribute is looked up, ending with
        // DocumentService itself.
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(DurableEntity::class)
        RTsuperclass(SharedEntity::class)
        RTsuperclass(ResolvableApiEntity::class)
        RTsuperclass(ServiceEntity::class)
        RTsuperclass(DocumentService::class)

        // NOTE: attach DocumentService's properties to the attributes of the inherited ones
        RTfindAttribute(ServiceEntity<*>::api)?.also { attr ->
            RTaddPropertyToAttribute(attr, DocumentService::api)
        }
        RTfindAttribute(ServiceEntity<*>::provider)?.also { attr ->
            RTaddPropertyToAttribute(attr, DocumentService::provider)
        }
        RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.also { attr ->
            RTaddPropertyToAttribute(attr, DocumentService::sourceOfTruth)
        }
        // uid is defined by DurableEntity, not ServiceEntity, so it is looked up there.
        RTfindAttribute(DurableEntity::uid)?.also { attr ->
            RTaddPropertyToAttribute(attr, DocumentService::uid)
        }

        // NOTE: create factory for the entity and return it
        return DocumentServiceGeneratedSchema(
            uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
            apiAttr = RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
            providerAttr = RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
            sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong()
        )
    }
}
