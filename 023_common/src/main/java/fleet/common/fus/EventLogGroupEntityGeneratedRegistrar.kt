/*
 * Registers the schema of EventLogGroupEntity with a SchemaBuilder and returns a factory that
 * carries the attribute ids. It names the superclasses and attaches the entity's properties to any
 * attributes that already exist. It then declares the groupFn and kind attributes and looks both
 * up again, so their ids can be passed to EventLogGroupEntityGeneratedSchema.
 */
package fleet.common.fus

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object EventLogGroupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(EventLogGroupEntity::class)
    // The ?.let skips attaching the property when no attribute is found yet.
    RTfindAttribute(EventLogGroupEntity::groupFn)?.let { RTaddPropertyToAttribute(it, EventLogGroupEntity::groupFn) }
    RTfindAttribute(EventLogGroupEntity::kind)?.let { RTaddPropertyToAttribute(it, EventLogGroupEntity::kind) }
    RTdeclareAttribute(EventLogGroupEntity::groupFn, "fleet.common.fus.EventLogGroupEntity/groupFn", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // This differs from the groupFn constructor only in its third flag.
    RTdeclareAttribute(EventLogGroupEntity::kind, "fleet.common.fus.EventLogGroupEntity/kind", RTSchemaConstructor(false, false, true, false, false, false, true, false))

    // The !! lookups throw if the declarations above left either attribute unregistered.
    return EventLogGroupEntityGeneratedSchema(
      groupFnAttr = RTfindAttribute(EventLogGroupEntity::groupFn)!!.toLong(),
      kindAttr = RTfindAttribute(EventLogGroupEntity::kind)!!.toLong()
    )
  }
}
