package fleet.common.fus

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

/** Declares the reporter attribute of StateReportersEntity (held in memory, never serialized). */
object StateReportersEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, StateReportersEntity::class)
    RTfindAttribute(this, StateReportersEntity::reporter)?.also {
      RTaddPropertyToAttribute(this, it, StateReportersEntity::reporter)
    }
    RTdeclareAttribute_fnNvajE(
      this,
      StateReportersEntity::reporter,
      "fleet.common.fus.StateReportersEntity/reporter",
      constructor = RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    return StateReportersEntityGeneratedSchema(reporterAttr = RTfindAttribute(this, StateReportersEntity::reporter)!!.toLong())
  }
}
