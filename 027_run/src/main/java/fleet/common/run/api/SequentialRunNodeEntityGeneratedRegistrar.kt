/*
 * Builds the database schema for sequential run nodes. It declares the supertypes and binds the
 * inherited uid, order, status and title attributes to this entity's properties. It then declares
 * the entity's own nodes attribute. Finally it resolves all five attribute ids into the schema
 * object that serves as the entity factory.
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

object SequentialRunNodeEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertype declarations come first, ahead of the attribute lookups below that depend on
    // the inherited attributes.
    RTsuperclass(this, EntityWithOutput::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, RunNodeEntity::class)
    RTsuperclass(this, SequentialRunNodeEntity::class)
    // Because of the ?.let, the binding is skipped when this lookup returns null, as can happen
    // before nodes is declared further down.
    RTfindAttribute(
      this,
      SequentialRunNodeEntity::nodes
    )?.let { RTaddPropertyToAttribute(this, it, SequentialRunNodeEntity::nodes) }
    RTfindAttribute(this, RunNodeEntity::title)?.let {
      RTaddPropertyToAttribute(
        this,
        it,
        SequentialRunNodeEntity::title
      )
    }
    RTfindAttribute(this, RunNodeEntity::order)?.let {
      RTaddPropertyToAttribute(
        this,
        it,
        SequentialRunNodeEntity::order
      )
    }
    RTfindAttribute(this, RunNodeEntity::status)?.let {
      RTaddPropertyToAttribute(
        this,
        it,
        SequentialRunNodeEntity::status
      )
    }
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(
        this,
        it,
        SequentialRunNodeEntity::uid
      )
    }
    RTdeclareAttribute_fnNvajE<Set<RunNodeEntity>>(
      this,
      SequentialRunNodeEntity::nodes,
      "fleet.common.run.api.SequentialRunNodeEntity/nodes",
      RTSchemaConstructor(true, true, false, false, true, false, false, false)
    )
    // Each !! throws if its lookup fails, so registration stops rather than building a schema with
    // a missing id. The arguments must follow the constructor's order of uid, order, status,
    // title, nodes.
    return SequentialRunNodeEntityGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, RunNodeEntity::order)!!.toLong(),
      RTfindAttribute(this, RunNodeEntity::status)!!.toLong(),
      RTfindAttribute(this, RunNodeEntity::title)!!.toLong(),
      RTfindAttribute(this, SequentialRunNodeEntity::nodes)!!.toLong()
    )
  }
}
