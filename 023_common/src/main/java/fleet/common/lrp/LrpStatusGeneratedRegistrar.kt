/*
 * Registers LrpStatus with a SchemaBuilder in four steps: supertypes, property links, attribute
 * declarations, then the returned schema. Links use ?.let, so a property whose attribute cannot be
 * found yet stays unlinked. The final lookups use !! and throw if any of the four attributes is
 * absent.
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

object LrpStatusGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(LrpStatus::class)
    RTfindAttribute(LrpStatus::task)?.let { 
      RTaddPropertyToAttribute(it, LrpStatus::task)
    }
    RTfindAttribute(LrpStatus::status)?.let { 
      RTaddPropertyToAttribute(it, LrpStatus::status)
    }
    RTfindAttribute(LrpStatus::error)?.let { 
      RTaddPropertyToAttribute(it, LrpStatus::error)
    }
    RTfindAttribute(DurableEntity::uid)?.let { 
      RTaddPropertyToAttribute(it, LrpStatus::uid)
    }
    // error and status are declared with every flag false. task, declared last, is the only
    // attribute here with flags set, in the second, fourth, sixth and seventh positions.
    RTdeclareAttribute_fnNvajE(LrpStatus::error, 
        "fleet.common.lrp.LrpStatus/error", RTSchemaConstructor(false, false, false, false,
        false, false, false, false))
    RTdeclareAttribute_fnNvajE(LrpStatus::status, 
        "fleet.common.lrp.LrpStatus/status", RTSchemaConstructor(false, false, false, false,
        false, false, false, false))
    RTdeclareAttribute_fnNvajE(LrpStatus::task, 
        "fleet.common.lrp.LrpStatus/task", RTSchemaConstructor(false, true, false, true,
        false, true, true, false))
    
    // Arguments go in positionally as uid, error, status, task, so reordering them would hand
    // attributes to the wrong constructor parameters.
    return LrpStatusGeneratedSchema(
        (RTfindAttribute(DurableEntity::uid))!!,(RTfindAttribute(LrpStatus::error))!!,(RTfindAttribute(LrpStatus::status))!!,
        (RTfindAttribute(LrpStatus::task))!!)
  }
}
