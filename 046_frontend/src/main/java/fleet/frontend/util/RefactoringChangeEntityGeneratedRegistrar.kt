/*
 * Registers the RefactoringChangeEntity schema with a SchemaBuilder and returns the factory for
 * its entities. It declares three superclasses and attaches each RefactoringChangeEntity property
 * to its attribute when a lookup already finds one. It then declares the two attributes this
 * entity owns. Finally it looks up all five attribute ids to build
 * RefactoringChangeEntityGeneratedSchema. Those closing lookups need every attribute to exist by
 * then, so the declarations must come before the return.
 */
package fleet.frontend.util

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.undo.CrossFileChangeEntity

object RefactoringChangeEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(CrossFileChangeEntity::class)
    RTsuperclass(RefactoringChangeEntity::class)
    // Each block attaches a property only when its attribute is already found; a null lookup skips
    // the attachment without error.
    run {
      val id = RTfindAttribute(RefactoringChangeEntity::changeDescription)
      if (id != null) {
        RTaddPropertyToAttribute(id, RefactoringChangeEntity::changeDescription)
      }
    }
    run {
      val id = RTfindAttribute(RefactoringChangeEntity::captionP)
      if (id != null) {
        RTaddPropertyToAttribute(id, RefactoringChangeEntity::captionP)
      }
    }
    run {
      // The attribute is looked up through the CrossFileChangeEntity property but bound to the
      // RefactoringChangeEntity property of the same name, so both properties share one attribute
      // id.
      val id = RTfindAttribute(CrossFileChangeEntity::globalUndoLogRef)
      if (id != null) {
        RTaddPropertyToAttribute(id, RefactoringChangeEntity::globalUndoLogRef)
      }
    }
    run {
      val id = RTfindAttribute(CrossFileChangeEntity::stats)
      if (id != null) {
        RTaddPropertyToAttribute(id, RefactoringChangeEntity::stats)
      }
    }
    run {
      val id = RTfindAttribute(CrossFileChangeEntity::problems)
      if (id != null) {
        RTaddPropertyToAttribute(id, RefactoringChangeEntity::problems)
      }
    }
    // Declares the attribute under a name of the form class path, slash, property; both attributes
    // declared here use the same flag set, with only the seventh flag true.
    RTdeclareAttribute(RefactoringChangeEntity::captionP,
                       "fleet.frontend.util.RefactoringChangeEntity/captionP",
                       RTSchemaConstructor(false,
                                           false,
                                           false,
                                           false,
                                           false,
                                           false,
                                           true,
                                           false))
    RTdeclareAttribute(RefactoringChangeEntity::changeDescription,
                       "fleet.frontend.util.RefactoringChangeEntity/changeDescription",
                       RTSchemaConstructor(false,
                                           false,
                                           false,
                                           false,
                                           false,
                                           false,
                                           true,
                                           false))
    // Every lookup is forced with !!, so an attribute not declared by this point throws
    // NullPointerException; each id is widened to Long for the schema.
    return RefactoringChangeEntityGeneratedSchema(globalUndoLogRefAttr = RTfindAttribute(CrossFileChangeEntity::globalUndoLogRef)!!.toLong(),
                                                  problemsAttr = RTfindAttribute(CrossFileChangeEntity::problems)!!.toLong(),
                                                  statsAttr = RTfindAttribute(CrossFileChangeEntity::stats)!!.toLong(),
                                                  captionPAttr = RTfindAttribute(RefactoringChangeEntity::captionP)!!.toLong(),
                                                  changeDescriptionAttr = RTfindAttribute(RefactoringChangeEntity::changeDescription)!!.toLong())
  }
}
