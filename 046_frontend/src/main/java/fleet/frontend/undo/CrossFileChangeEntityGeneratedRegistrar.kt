/*
 * Registers the entity's schema with a schema builder. It declares LegacyEntity and the entity
 * interface as supertypes and links each of the three properties to an attribute if the builder
 * already finds one. It then declares the attributes under qualified names and returns a schema
 * holding the three attribute handles. The generated implementation reads and writes its
 * properties through those handles.
 */
package fleet.frontend.undo

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object CrossFileChangeEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, CrossFileChangeEntity::class)
    // When no attribute is found for a property, the let block is skipped and no link is added for
    // it.
    RTfindAttribute(this, CrossFileChangeEntity::globalUndoLogRef)?.let { RTaddPropertyToAttribute(this, it, CrossFileChangeEntity::globalUndoLogRef) }
    RTfindAttribute(this, CrossFileChangeEntity::stats)?.let { RTaddPropertyToAttribute(this, it, CrossFileChangeEntity::stats) }
    RTfindAttribute(this, CrossFileChangeEntity::problems)?.let { RTaddPropertyToAttribute(this, it, CrossFileChangeEntity::problems) }
    // Each attribute name is the interface's qualified name, a slash and the property name, and
    // all three use the same flag set.
    RTdeclareAttribute(this, CrossFileChangeEntity::globalUndoLogRef, "fleet.frontend.undo.CrossFileChangeEntity/globalUndoLogRef", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, CrossFileChangeEntity::problems, "fleet.frontend.undo.CrossFileChangeEntity/problems", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, CrossFileChangeEntity::stats, "fleet.frontend.undo.CrossFileChangeEntity/stats", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The non-null assertions require every attribute to be found after the declarations above,
    // otherwise this throws; handles are passed in the order globalUndoLogRef, problems, stats.
    return CrossFileChangeEntityGeneratedSchema(RTfindAttribute(this, CrossFileChangeEntity::globalUndoLogRef)!!, RTfindAttribute(this, CrossFileChangeEntity::problems)!!, RTfindAttribute(this, CrossFileChangeEntity::stats)!!)
  }
}
