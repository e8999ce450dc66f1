/*
 * Registers the schema of UndoOperationEntity with a SchemaBuilder. It first declares the entity's
 * two supertypes. It then attaches each of the four properties (type, serializer, undo, redo) to
 * an attribute that already exists. Next it declares all four attributes under their qualified
 * names. Finally it builds the generated schema from the four attribute ids.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object UndoOperationEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(UndoOperationEntity::class)
        // A null result means no attribute was found yet, so attaching the property is skipped
        // here; the same pattern repeats for the other three properties.
        val type: Long? = RTfindAttribute(UndoOperationEntity::type)
        if (type != null) RTaddPropertyToAttribute(type, UndoOperationEntity::type)
        val serializer: Long? = RTfindAttribute(UndoOperationEntity::serializer)
        if (serializer != null) RTaddPropertyToAttribute(serializer, UndoOperationEntity::serializer)
        val undo: Long? = RTfindAttribute(UndoOperationEntity::undo)
        if (undo != null) RTaddPropertyToAttribute(undo, UndoOperationEntity::undo)
        val redo: Long? = RTfindAttribute(UndoOperationEntity::redo)
        if (redo != null) RTaddPropertyToAttribute(redo, UndoOperationEntity::redo)
        RTdeclareAttribute(UndoOperationEntity::redo, "fleet.common.undo.UndoOperationEntity/redo", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        RTdeclareAttribute(UndoOperationEntity::serializer, "fleet.common.undo.UndoOperationEntity/serializer", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // The type descriptor differs from the other three only in its fourth flag.
        RTdeclareAttribute(UndoOperationEntity::type, "fleet.common.undo.UndoOperationEntity/type", RTSchemaConstructor(false, false, false, true, false, false, true, false))
        RTdeclareAttribute(UndoOperationEntity::undo, "fleet.common.undo.UndoOperationEntity/undo", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // The four lookups use !!, so they rely on the declarations just above having run;
        // arguments go in the order redo, serializer, type, undo.
        return UndoOperationEntityGeneratedSchema(
            RTfindAttribute(UndoOperationEntity::redo)!!,
            RTfindAttribute(UndoOperationEntity::serializer)!!,
            RTfindAttribute(UndoOperationEntity::type)!!,
            RTfindAttribute(UndoOperationEntity::undo)!!
        )
    }
}
