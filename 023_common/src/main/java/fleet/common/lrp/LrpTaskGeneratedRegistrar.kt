/*
 * Registers LrpTask with a SchemaBuilder. It records the four supertypes, links id, arguments,
 * hostId and uid to attributes the builder can already find, and declares three attributes named
 * after their properties. It then returns an LrpTaskGeneratedSchema built from all four
 * attributes, and because each final lookup is forced with !!, that result depends on every
 * declaration above it.
 */
package fleet.common.lrp

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object LrpTaskGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(LrpTask::class)
    RTfindAttribute(LrpTask::id)?.let { 
      RTaddPropertyToAttribute(it, LrpTask::id)
    }
    RTfindAttribute(LrpTask::arguments)?.let { 
      RTaddPropertyToAttribute(it, LrpTask::arguments)
    }
    RTfindAttribute(LrpTask::hostId)?.let { 
      RTaddPropertyToAttribute(it, LrpTask::hostId)
    }
    RTfindAttribute(DurableEntity::uid)?.let { 
      RTaddPropertyToAttribute(it, LrpTask::uid)
    }
    // All three declarations set the seventh flag; hostId also sets the third and id the fourth,
    // which arguments leaves false.
    RTdeclareAttribute_fnNvajE(LrpTask::arguments, 
        "fleet.common.lrp.LrpTask/arguments", RTSchemaConstructor(false, false, false, false,
        false, false, true, false))
    RTdeclareAttribute_fnNvajE(LrpTask::hostId, 
        "fleet.common.lrp.LrpTask/hostId", RTSchemaConstructor(false, false, true, false,
        false, false, true, false))
    RTdeclareAttribute_fnNvajE(LrpTask::id, 
        "fleet.common.lrp.LrpTask/id", RTSchemaConstructor(false, false, false, true,
        false, false, true, false))
    
    // The arguments run uid, arguments, hostId, id and must stay aligned with the schema
    // constructor's parameters.
    return LrpTaskGeneratedSchema(
        (RTfindAttribute(DurableEntity::uid))!!,(RTfindAttribute(LrpTask::arguments))!!,(RTfindAttribute(LrpTask::hostId))!!,
        (RTfindAttribute(LrpTask::id))!!)
  }
}
