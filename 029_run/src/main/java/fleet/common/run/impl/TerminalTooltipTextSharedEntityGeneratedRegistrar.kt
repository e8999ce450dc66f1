/*
 * Registers the schema for TerminalTooltipTextSharedEntity and returns its factory, following the
 * same steps as the owner registrar. It records superclasses, binds properties to attributes
 * already known, and declares parent and tooltipText. It then collects all three attribute ids
 * into TerminalTooltipTextSharedEntityGeneratedSchema.
 */
package fleet.common.run.impl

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

object TerminalTooltipTextSharedEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class) 
    RTsuperclass(this, DurableEntity::class) 
    RTsuperclass(this, SharedEntity::class) 
    RTsuperclass(this, TerminalTooltipTextSharedEntity::class) 
    // A null lookup just skips the binding; the declarations below run regardless.
    val parentAttr = RTfindAttribute(this, TerminalTooltipTextSharedEntity::parent)
    if (parentAttr != null) {
      RTaddPropertyToAttribute(this, parentAttr, TerminalTooltipTextSharedEntity::parent)
    }
    val tooltipTextAttr = RTfindAttribute(this, TerminalTooltipTextSharedEntity::tooltipText)
    if (tooltipTextAttr != null) {
      RTaddPropertyToAttribute(this, tooltipTextAttr, TerminalTooltipTextSharedEntity::tooltipText)
    }
    // uid is inherited from DurableEntity, so its attribute is found through that type and bound
    // to this entity's uid property.
    val uidAttr = RTfindAttribute(this, DurableEntity::uid)
    if (uidAttr != null) {
      RTaddPropertyToAttribute(this, uidAttr, TerminalTooltipTextSharedEntity::uid)
    }
    // parent is required, indexed and cascadeDelete, matching the CascadeDeleteBy annotation on
    // the interface.
    RTdeclareAttribute_fnNvajE(
      this, 
      TerminalTooltipTextSharedEntity::parent, 
      "fleet.common.run.impl.TerminalTooltipTextSharedEntity/parent", 
      RTSchemaConstructor(
        unique = false, 
        required = true, 
        index = false, 
        fulltext = false, 
        isTuple = false, 
        cascadeDelete = true, 
        indexed = true, 
        nestedTerminal = false
      )
    )
    // tooltipText is optional and indexed, with no cascade.
    RTdeclareAttribute_fnNvajE(
      this, 
      TerminalTooltipTextSharedEntity::tooltipText, 
      "fleet.common.run.impl.TerminalTooltipTextSharedEntity/tooltipText", 
      RTSchemaConstructor(
        unique = false, 
        required = false, 
        index = false, 
        fulltext = false, 
        isTuple = false, 
        cascadeDelete = false, 
        indexed = true, 
        nestedTerminal = false
      )
    )
    // The !! lookups throw NullPointerException if an attribute is still missing; uid is not
    // declared here, so it must already exist for DurableEntity.
    return TerminalTooltipTextSharedEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(), 
      parentAttr = RTfindAttribute(this, TerminalTooltipTextSharedEntity::parent)!!.toLong(), 
      tooltipTextAttr = RTfindAttribute(this, TerminalTooltipTextSharedEntity::tooltipText)!!.toLong()
    )
  }
}
