/*
 * Registers the schema for SharedProjectRootDebugCapabilities with a SchemaBuilder and returns its
 * factory. The steps run in a fixed order: record the four supertypes, bind each property to an
 * attribute if one already exists, declare the type's three own attributes, then look up the four
 * attribute ids to build a SharedProjectRootDebugCapabilitiesGeneratedSchema. Unlike the
 * sequential node registrar, the looked-up values go to the schema as returned, with no toLong
 * conversion.
 */
package fleet.common.run.api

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

// Rhizome-generated
@Suppress("HttpUrlsUsage")
object `SharedProjectRootDebugCapabilitiesGeneratedRegistrar` : SchemaRegistrar {
    override fun SchemaBuilder.`registerSchema`(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DurableEntity::class)
        RTsuperclass(this, SharedEntity::class)
        RTsuperclass(this, SharedProjectRootDebugCapabilities::class)

        // The three own properties are bound only if their attributes are already known; the ?.let
        // silently skips any that are not.
        RTfindAttribute(this, SharedProjectRootDebugCapabilities::sharedProjectRoot)?.let {
            RTaddPropertyToAttribute(this, it, SharedProjectRootDebugCapabilities::sharedProjectRoot)
        }
        RTfindAttribute(this, SharedProjectRootDebugCapabilities::debugAvailability)?.let {
            RTaddPropertyToAttribute(this, it, SharedProjectRootDebugCapabilities::debugAvailability)
        }
        RTfindAttribute(this, SharedProjectRootDebugCapabilities::supportedRunTaskTypes)?.let {
            RTaddPropertyToAttribute(this, it, SharedProjectRootDebugCapabilities::supportedRunTaskTypes)
        }
        // uid reuses the attribute inherited from DurableEntity rather than declaring a new one.
        RTfindAttribute(this, DurableEntity::uid)?.let {
            RTaddPropertyToAttribute(this, it, SharedProjectRootDebugCapabilities::uid)
        }

        // Each name has the form
        // "fleet.common.run.api.SharedProjectRootDebugCapabilities/<property>". debugAvailability
        // and supportedRunTaskTypes pass the same flag set, while sharedProjectRoot passes a
        // different one.
        RTdeclareAttribute_fnNvajE(this, SharedProjectRootDebugCapabilities::debugAvailability, "fleet.common.run.api.SharedProjectRootDebugCapabilities/debugAvailability", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        RTdeclareAttribute_fnNvajE(this, SharedProjectRootDebugCapabilities::sharedProjectRoot, "fleet.common.run.api.SharedProjectRootDebugCapabilities/sharedProjectRoot", RTSchemaConstructor(false, true, false, true, false, true, true, false))
        RTdeclareAttribute_fnNvajE(this, SharedProjectRootDebugCapabilities::supportedRunTaskTypes, "fleet.common.run.api.SharedProjectRootDebugCapabilities/supportedRunTaskTypes", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // Arguments are positional and must match the schema constructor: uid first, then
        // debugAvailability, sharedProjectRoot and supportedRunTaskTypes. A null lookup makes !!
        // throw NullPointerException and aborts registration.
        return SharedProjectRootDebugCapabilitiesGeneratedSchema(
            RTfindAttribute(this, DurableEntity::uid)!!,
            RTfindAttribute(this, SharedProjectRootDebugCapabilities::debugAvailability)!!,
            RTfindAttribute(this, SharedProjectRootDebugCapabilities::sharedProjectRoot)!!,
            RTfindAttribute(this, SharedProjectRootDebugCapabilities::supportedRunTaskTypes)!!)
    }

}
