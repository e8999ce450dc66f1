/*
 * Registers the database schema for TerminalOwnerEntity and returns the factory that builds its
 * entity objects. It first records the superclass chain. It then binds each property to an
 * attribute the builder already knows, and declares the entity's own five attributes with their
 * flags. Finally it looks every attribute up again and packs the ids into
 * TerminalOwnerEntityGeneratedSchema, which entities use to read and write their values.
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

object TerminalOwnerEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are recorded before any attribute lookup, ending with TerminalOwnerEntity
    // itself.
    RTsuperclass(this, LegacyEntity::class) 
    RTsuperclass(this, DurableEntity::class) 
    RTsuperclass(this, SharedEntity::class) 
    RTsuperclass(this, TerminalOwnerEntity::class) 
    // Each lookup may return null; the binding is then skipped rather than failing, and the
    // declarations below still run.
    val ownerAttr = RTfindAttribute(this, TerminalOwnerEntity::owner)
    if (ownerAttr != null) {
      RTaddPropertyToAttribute(this, ownerAttr, TerminalOwnerEntity::owner)
    }
    val terminalAttr = RTfindAttribute(this, TerminalOwnerEntity::terminal)
    if (terminalAttr != null) {
      RTaddPropertyToAttribute(this, terminalAttr, TerminalOwnerEntity::terminal)
    }
    val columnsAttr = RTfindAttribute(this, TerminalOwnerEntity::columns)
    if (columnsAttr != null) {
      RTaddPropertyToAttribute(this, columnsAttr, TerminalOwnerEntity::columns)
    }
    val rowsAttr = RTfindAttribute(this, TerminalOwnerEntity::rows)
    if (rowsAttr != null) {
      RTaddPropertyToAttribute(this, rowsAttr, TerminalOwnerEntity::rows)
    }
    val clearTimestampAttr = RTfindAttribute(this, TerminalOwnerEntity::clearTimestamp)
    if (clearTimestampAttr != null) {
      RTaddPropertyToAttribute(this, clearTimestampAttr, TerminalOwnerEntity::clearTimestamp)
    }
    // uid belongs to DurableEntity rather than this entity, so it is found through
    // DurableEntity::uid but bound to TerminalOwnerEntity::uid.
    val uidAttr = RTfindAttribute(this, DurableEntity::uid)
    if (uidAttr != null) {
      RTaddPropertyToAttribute(this, uidAttr, TerminalOwnerEntity::uid)
    }
    // Declarations follow alphabetical property order, and each pairs the property with its
    // qualified ident string and flags; clearTimestamp, columns and rows are optional and indexed.
    RTdeclareAttribute_fnNvajE(
      this, 
      TerminalOwnerEntity::clearTimestamp, 
      "fleet.common.run.impl.TerminalOwnerEntity/clearTimestamp", 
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
    RTdeclareAttribute_fnNvajE(
      this, 
      TerminalOwnerEntity::columns, 
      "fleet.common.run.impl.TerminalOwnerEntity/columns", 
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
    // owner is required and carries cascadeDelete, and unlike the other attributes its indexed
    // flag is false.
    RTdeclareAttribute_fnNvajE(
      this, 
      TerminalOwnerEntity::owner, 
      "fleet.common.run.impl.TerminalOwnerEntity/owner", 
      RTSchemaConstructor(
        unique = false, 
        required = true, 
        index = false, 
        fulltext = false, 
        isTuple = false, 
        cascadeDelete = true, 
        indexed = false, 
        nestedTerminal = false
      )
    )
    RTdeclareAttribute_fnNvajE(
      this, 
      TerminalOwnerEntity::rows, 
      "fleet.common.run.impl.TerminalOwnerEntity/rows", 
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
    // terminal is required, cascade-deleting and indexed, and it is the only attribute here with
    // fulltext set.
    RTdeclareAttribute_fnNvajE(
      this, 
      TerminalOwnerEntity::terminal, 
      "fleet.common.run.impl.TerminalOwnerEntity/terminal", 
      RTSchemaConstructor(
        unique = false, 
        required = true, 
        index = false, 
        fulltext = true, 
        isTuple = false, 
        cascadeDelete = true, 
        indexed = true, 
        nestedTerminal = false
      )
    )
    // Every lookup here uses !!, so registration throws NullPointerException if any attribute is
    // missing at this point, including uid, which is not declared above; toLong converts each
    // result to the Long ids the schema stores.
    return TerminalOwnerEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(), 
      clearTimestampAttr = RTfindAttribute(this, TerminalOwnerEntity::clearTimestamp)!!.toLong(), 
      columnsAttr = RTfindAttribute(this, TerminalOwnerEntity::columns)!!.toLong(), 
      ownerAttr = RTfindAttribute(this, TerminalOwnerEntity::owner)!!.toLong(), 
      rowsAttr = RTfindAttribute(this, TerminalOwnerEntity::rows)!!.toLong(), 
      terminalAttr = RTfindAttribute(this, TerminalOwnerEntity::terminal)!!.toLong()
    )
  }
}
