/*
 * Registers the schema for CancellableEditorSagaEntity and returns the factory that builds its
 * entities. It first records the entity's supertypes, then binds the entity's properties to any
 * attributes that already exist, and then declares the entity's own three attributes. Finally it
 * reads back the ids of all five attributes and passes them to
 * CancellableEditorSagaEntityGeneratedSchema, whose create method uses them to build entity
 * instances.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity

object CancellableEditorSagaEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Every supertype is recorded on the builder before any attribute lookup or declaration runs
    // below.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    RTsuperclass(this, CancellableEditorSagaEntity::class)

    // Attributes already known to the schema get this entity's properties bound to them
    val jobIdAttr = RTfindAttribute(this, CancellableEditorSagaEntity::jobId)
    // When a lookup returns null, no property is bound and the step is skipped; jobId, job and
    // cancelOnEdit are then declared further down.
    if (jobIdAttr != null) RTaddPropertyToAttribute(this, jobIdAttr, CancellableEditorSagaEntity::jobId)

    val jobAttr = RTfindAttribute(this, CancellableEditorSagaEntity::job)
    if (jobAttr != null) RTaddPropertyToAttribute(this, jobAttr, CancellableEditorSagaEntity::job)

    val cancelOnEditAttr = RTfindAttribute(this, CancellableEditorSagaEntity::cancelOnEdit)
    if (cancelOnEditAttr != null) RTaddPropertyToAttribute(this, cancelOnEditAttr, CancellableEditorSagaEntity::cancelOnEdit)

    // Looked up through EditorComponentEntity<*>::editor because the attribute belongs to the parent
    // component; this entity's property is attached to it.
    val editorAttr = RTfindAttribute(this, EditorComponentEntity<*>::editor)
    if (editorAttr != null) RTaddPropertyToAttribute(this, editorAttr, CancellableEditorSagaEntity::editor)

    // As with editor, the document attribute is reached through the parent type
    // DocumentComponentEntity, and only this entity's property is bound to it.
    val documentAttr = RTfindAttribute(this, DocumentComponentEntity<*>::document)
    if (documentAttr != null) RTaddPropertyToAttribute(this, documentAttr, CancellableEditorSagaEntity::document)

    // Each declaration pairs a property with its fully qualified attribute name and a set of
    // schema flags.
    RTdeclareAttribute_fnNvajE(this,
                               CancellableEditorSagaEntity::cancelOnEdit,
                               "fleet.frontend.editor.CancellableEditorSagaEntity/cancelOnEdit",
                               RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this,
                               CancellableEditorSagaEntity::job,
                               "fleet.frontend.editor.CancellableEditorSagaEntity/job",
                               RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // jobId's flag set differs from those of job and cancelOnEdit only in the third position.
    RTdeclareAttribute_fnNvajE(this,
                               CancellableEditorSagaEntity::jobId,
                               "fleet.frontend.editor.CancellableEditorSagaEntity/jobId",
                               RTSchemaConstructor(false, false, true, false, false, false, true, false))

    // These lookups run after the declarations above. The !! operator throws a
    // NullPointerException if any of the five lookups returns null, which aborts registration;
    // each id is widened to Long for the schema.
    return CancellableEditorSagaEntityGeneratedSchema(RTfindAttribute(this, DocumentComponentEntity<*>::document)!!.toLong(),
                                                      RTfindAttribute(this, EditorComponentEntity<*>::editor)!!.toLong(),
                                                      RTfindAttribute(this, CancellableEditorSagaEntity::cancelOnEdit)!!.toLong(),
                                                      RTfindAttribute(this, CancellableEditorSagaEntity::job)!!.toLong(),
                                                      RTfindAttribute(this, CancellableEditorSagaEntity::jobId)!!.toLong())
  }
}
