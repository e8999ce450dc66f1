/*
 * Builds the database schema for UndoChangeEntity and returns the factory that creates its
 * instances. It first registers the supertypes and links each property to any attribute already
 * found for it. It then declares the two attributes this interface adds. Finally it looks up all
 * five attributes to construct UndoChangeEntityGeneratedSchema.
 */
package fleet.plugins.misc.frontend.undo

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.undo.CrossFileChangeEntity

internal object UndoChangeEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.`registerSchema`(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(CrossFileChangeEntity::class)
    RTsuperclass(UndoChangeEntity::class)
    val isRedoFound = RTfindAttribute(UndoChangeEntity::isRedo)
    // A null result means no attribute was found for the property, and the link is skipped.
    if (isRedoFound != null) {
      RTaddPropertyToAttribute(isRedoFound, UndoChangeEntity::isRedo)
    }
    val changeDescriptionFound = RTfindAttribute(UndoChangeEntity::changeDescription)
    if (changeDescriptionFound != null) {
      RTaddPropertyToAttribute(changeDescriptionFound, UndoChangeEntity::changeDescription)
    }
    // The three inherited attributes are found through the CrossFileChangeEntity properties but
    // attached to this interface's overriding properties.
    val globalUndoLogRefFound = RTfindAttribute(CrossFileChangeEntity::globalUndoLogRef)
    if (globalUndoLogRefFound != null) {
      RTaddPropertyToAttribute(globalUndoLogRefFound, UndoChangeEntity::globalUndoLogRef)
    }
    val statsFound = RTfindAttribute(CrossFileChangeEntity::stats)
    if (statsFound != null) {
      RTaddPropertyToAttribute(statsFound, UndoChangeEntity::stats)
    }
    val problemsFound = RTfindAttribute(CrossFileChangeEntity::problems)
    if (problemsFound != null) {
      RTaddPropertyToAttribute(problemsFound, UndoChangeEntity::problems)
    }
    // The two declarations differ only in the seventh RTSchemaConstructor flag, which is true for
    // isRedo. Each string key qualifies the attribute with this interface's full name.
    RTdeclareAttribute(UndoChangeEntity::changeDescription, "fleet.plugins.misc.frontend.undo.UndoChangeEntity/changeDescription", RTSchemaConstructor(false,false,false,false,false,false,false,false))
    RTdeclareAttribute(UndoChangeEntity::isRedo, "fleet.plugins.misc.frontend.undo.UndoChangeEntity/isRedo", RTSchemaConstructor(false,false,false,false,false,false,true,false))
    // Each lookup uses !!, so registration throws NullPointerException if any attribute is still
    // missing. The argument order must match the schema constructor: globalUndoLogRef, problems,
    // stats, changeDescription, isRedo.
    return UndoChangeEntityGeneratedSchema(RTfindAttribute(CrossFileChangeEntity::globalUndoLogRef)!!, RTfindAttribute(CrossFileChangeEntity::problems)!!, RTfindAttribute(CrossFileChangeEntity::stats)!!, RTfindAttribute(UndoChangeEntity::changeDescription)!!, RTfindAttribute(UndoChangeEntity::isRedo)!!)
  }
}
