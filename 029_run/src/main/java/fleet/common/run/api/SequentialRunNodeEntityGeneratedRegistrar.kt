/*
 * Registers the schema for SequentialRunNodeEntity with a SchemaBuilder and returns the factory
 * that creates its entities. It first records each supertype, then binds this type's properties to
 * any attributes that already exist for them, declares the one attribute of its own (nodes), and
 * finally looks up all five attribute ids to build a SequentialRunNodeEntityGeneratedSchema. The
 * nodes declaration comes before the final lookups, whose !! would throw if any lookup returned
 * null.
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

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

// Rhizome-generated
@Suppress("HttpUrlsUsage")
object `SequentialRunNodeEntityGeneratedRegistrar` : SchemaRegistrar {
    override fun SchemaBuilder.`registerSchema`(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DurableEntity::class)
        RTsuperclass(this, SharedEntity::class)
        RTsuperclass(this, EntityWithOutput::class)
        RTsuperclass(this, RunNodeEntity::class)
        RTsuperclass(this, SequentialRunNodeEntity::class)

        // Each lookup may return null; ?.let binds the property only when the attribute already
        // exists and otherwise skips it without error.
        RTfindAttribute(this, SequentialRunNodeEntity::nodes)?.let {
            RTaddPropertyToAttribute(this, it, SequentialRunNodeEntity::nodes)
        }
        RTfindAttribute(this, RunNodeEntity::title)?.let {
            RTaddPropertyToAttribute(this, it, SequentialRunNodeEntity::title)
        }
        RTfindAttribute(this, RunNodeEntity::order)?.let {
            RTaddPropertyToAttribute(this, it, SequentialRunNodeEntity::order)
        }
        RTfindAttribute(this, RunNodeEntity::status)?.let {
            RTaddPropertyToAttribute(this, it, SequentialRunNodeEntity::status)
        }
        // uid is bound to the attribute found under DurableEntity::uid, so this entity's uid
        // shares that inherited attribute instead of getting its own.
        RTfindAttribute(this, DurableEntity::uid)?.let {
            RTaddPropertyToAttribute(this, it, SequentialRunNodeEntity::uid)
        }

        // The identifier follows the "package.Type/property" form; the flag values are passed
        // through exactly as given.
        RTdeclareAttribute_fnNvajE(this, SequentialRunNodeEntity::nodes, "fleet.common.run.api.SequentialRunNodeEntity/nodes", RTSchemaConstructor(true, true, false, false, true, false, false, false))
        // Arguments are positional and must stay in the schema constructor's order: uid, order,
        // status, title, nodes. Each is converted with toLong to fit the Long parameters.
        return SequentialRunNodeEntityGeneratedSchema(
            RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
            RTfindAttribute(this, RunNodeEntity::order)!!.toLong(),
            RTfindAttribute(this, RunNodeEntity::status)!!.toLong(),
            RTfindAttribute(this, RunNodeEntity::title)!!.toLong(),
            RTfindAttribute(this, SequentialRunNodeEntity::nodes)!!.toLong())
    }

}
