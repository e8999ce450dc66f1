/*
 * Registers the completion service entity type. It lists the entity's supertypes, then maps each
 * of the four inherited properties onto the attribute already defined by ServiceEntity or
 * DurableEntity. It finally returns a schema that carries those attribute ids.
 */
package fleet.common.code.completion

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

object CompletionServiceGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(DurableEntity::class)
        RTsuperclass(SharedEntity::class)
        RTsuperclass(ResolvableApiEntity::class)
        RTsuperclass(ServiceEntity::class)
        RTsuperclass(CompletionService::class)
        run {
            // When the base attribute is found, CompletionService::api is added to it, so both
            // properties share one stored attribute; when it is not found, the link is skipped
            // here.
            val attrOrNull = RTfindAttribute(ServiceEntity<*>::api)
            if (attrOrNull != null) {
                RTaddPropertyToAttribute(attrOrNull, CompletionService::api)
            }
        }
        run {
            val attrOrNull = RTfindAttribute(ServiceEntity<*>::provider)
            if (attrOrNull != null) {
                RTaddPropertyToAttribute(attrOrNull, CompletionService::provider)
            }
        }
        run {
            val attrOrNull = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)
            if (attrOrNull != null) {
                RTaddPropertyToAttribute(attrOrNull, CompletionService::sourceOfTruth)
            }
        }
        run {
            val attrOrNull = RTfindAttribute(DurableEntity::uid)
            if (attrOrNull != null) {
                RTaddPropertyToAttribute(attrOrNull, CompletionService::uid)
            }
        }
        // Unlike the guarded blocks above, these lookups use !!, so any missing base attribute
        // throws here; the ids are passed in the constructor's order uid, api, provider,
        // sourceOfTruth and widened to Long.
        return CompletionServiceGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(), RTfindAttribute(ServiceEntity<*>::api)!!.toLong(), RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(), RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong())
    }
}
