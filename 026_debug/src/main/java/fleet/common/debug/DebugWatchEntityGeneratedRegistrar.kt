/*
 * Registers the DebugWatchEntity schema with a SchemaBuilder and returns the factory that builds
 * its entities. It first names the supertypes, then links each property to an attribute that may
 * already exist, then declares the entity's own six attributes with their flags. Finally it looks
 * up every attribute id to build a DebugWatchEntityGeneratedSchema. That schema keeps the ids as
 * longs and later creates DebugWatchEntityGeneratedImpl objects. The order matters, because the
 * lookups at the end need every attribute to be resolvable by then.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object DebugWatchEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Each supertype is registered in turn, from LegacyEntity down to DebugWatchEntity itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, DebugWatchEntity::class)
    // A property is attached only when RTfindAttribute returns an attribute; on null the let block
    // is skipped and nothing is linked.
    RTfindAttribute(
      this,
      DebugWatchEntity::expression
    )?.let{ RTaddPropertyToAttribute(
      this,
      it,
      DebugWatchEntity::expression
    ) }
    RTfindAttribute(
      this,
      DebugWatchEntity::expressionId
    )?.let{ RTaddPropertyToAttribute(
      this,
      it,
      DebugWatchEntity::expressionId
    ) }
    RTfindAttribute(this, DebugWatchEntity::backend)?.let{ RTaddPropertyToAttribute(this, it, DebugWatchEntity::backend) }
    RTfindAttribute(
      this,
      DebugWatchEntity::debuggerId
    )?.let{ RTaddPropertyToAttribute(
      this,
      it,
      DebugWatchEntity::debuggerId
    ) }
    RTfindAttribute(
      this,
      DebugWatchEntity::documentForSync
    )?.let{ RTaddPropertyToAttribute(
      this,
      it,
      DebugWatchEntity::documentForSync
    ) }
    RTfindAttribute(this, DebugWatchEntity::order)?.let{ RTaddPropertyToAttribute(this, it, DebugWatchEntity::order) }
    // uid is looked up through the DurableEntity property but attached under the DebugWatchEntity
    // property, so the inherited attribute also serves this entity; uid is never declared here.
    RTfindAttribute(this, DurableEntity::uid)?.let{ RTaddPropertyToAttribute(this, it, DebugWatchEntity::uid) }
    // All six declared attributes are non-optional; backend is the only one with forward set, and
    // one of two with sync set.
    RTdeclareAttribute(this,
      DebugWatchEntity::backend,
      "fleet.common.debug.DebugWatchEntity/backend",
      RTSchemaConstructor(optional = false, sync = true, indexed = false, unique = false, external = false, forward = true, composition = true, computed = false))
    RTdeclareAttribute(this,
      DebugWatchEntity::debuggerId,
      "fleet.common.debug.DebugWatchEntity/debuggerId",
      RTSchemaConstructor(optional = false, sync = false, indexed = false, unique = false, external = false, forward = false, composition = true, computed = false))
    // documentForSync is the only attribute declared without composition.
    RTdeclareAttribute(this,
      DebugWatchEntity::documentForSync,
      "fleet.common.debug.DebugWatchEntity/documentForSync",
      RTSchemaConstructor(optional = false, sync = true, indexed = false, unique = false, external = false, forward = false, composition = false, computed = false))
    RTdeclareAttribute(this,
      DebugWatchEntity::expression,
      "fleet.common.debug.DebugWatchEntity/expression",
      RTSchemaConstructor(optional = false, sync = false, indexed = false, unique = false, external = false, forward = false, composition = true, computed = false))
    // expressionId is the only indexed attribute.
    RTdeclareAttribute(this,
      DebugWatchEntity::expressionId,
      "fleet.common.debug.DebugWatchEntity/expressionId",
      RTSchemaConstructor(optional = false, sync = false, indexed = true, unique = false, external = false, forward = false, composition = true, computed = false))
    RTdeclareAttribute(this,
      DebugWatchEntity::order,
      "fleet.common.debug.DebugWatchEntity/order",
      RTSchemaConstructor(optional = false, sync = false, indexed = false, unique = false, external = false, forward = false, composition = true, computed = false))

    // Every lookup uses !!, so if any attribute, including the inherited uid, cannot be found, a
    // NullPointerException aborts registration.
    return DebugWatchEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      backendAttr = RTfindAttribute(this, DebugWatchEntity::backend)!!.toLong(),
      debuggerIdAttr = RTfindAttribute(this, DebugWatchEntity::debuggerId)!!.toLong(),
      documentForSyncAttr = RTfindAttribute(this, DebugWatchEntity::documentForSync)!!.toLong(),
      expressionAttr = RTfindAttribute(this, DebugWatchEntity::expression)!!.toLong(),
      expressionIdAttr = RTfindAttribute(this, DebugWatchEntity::expressionId)!!.toLong(),
      orderAttr = RTfindAttribute(this, DebugWatchEntity::order)!!.toLong()
    )
  }
}
