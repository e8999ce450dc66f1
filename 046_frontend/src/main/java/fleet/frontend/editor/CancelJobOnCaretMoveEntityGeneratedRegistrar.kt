/*
 * Builds the runtime schema for CancelJobOnCaretMoveEntity and returns a factory that creates its
 * entities. It first registers the supertype chain, then binds each Kotlin property to any
 * attribute that lookup already finds, then declares the entity's own three attributes under
 * "class/property" names. Finally it reads every attribute id back and packs them into
 * CancelJobOnCaretMoveEntityGeneratedSchema.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity

object CancelJobOnCaretMoveEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered from the root LegacyEntity down to the entity itself, so each type
    // follows its parents.
    LegacyEntity::class.RTsuperclass()
    DocumentComponentEntity::class.RTsuperclass()
    EditorComponentEntity::class.RTsuperclass()
    CancelJobOnCaretMoveEntity::class.RTsuperclass()
    // The safe call skips binding whenever the lookup returns null, so no property is bound to a
    // missing attribute.
    CancelJobOnCaretMoveEntity::cancellableJob.RTfindAttribute()?.RTaddPropertyToAttribute(CancelJobOnCaretMoveEntity::cancellableJob)
    CancelJobOnCaretMoveEntity::sourceId.RTfindAttribute()?.RTaddPropertyToAttribute(CancelJobOnCaretMoveEntity::sourceId)
    CancelJobOnCaretMoveEntity::initialOffsetAnchor.RTfindAttribute()?.RTaddPropertyToAttribute(CancelJobOnCaretMoveEntity::initialOffsetAnchor)
    // editor and document are looked up through the generic supertypes and bound to this entity's
    // properties; they are not declared here.
    EditorComponentEntity<*>::editor.RTfindAttribute()?.RTaddPropertyToAttribute(CancelJobOnCaretMoveEntity::editor)
    DocumentComponentEntity<*>::document.RTfindAttribute()?.RTaddPropertyToAttribute(CancelJobOnCaretMoveEntity::document)
    CancelJobOnCaretMoveEntity::cancellableJob.RTdeclareAttribute(
      "fleet.frontend.editor.CancelJobOnCaretMoveEntity/cancellableJob",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,
      )
    )
    // initialOffsetAnchor gets a different flag set from the other two declared attributes.
    CancelJobOnCaretMoveEntity::initialOffsetAnchor.RTdeclareAttribute(
      "fleet.frontend.editor.CancelJobOnCaretMoveEntity/initialOffsetAnchor",
      RTSchemaConstructor(
        false,
        true,
        false,
        false,
        true,
        true,
        true,
        false,
      )
    )
    CancelJobOnCaretMoveEntity::sourceId.RTdeclareAttribute(
      "fleet.frontend.editor.CancelJobOnCaretMoveEntity/sourceId",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,
      )
    )
    // Each lookup is forced with !!, so an attribute that is still unresolved at this point throws
    // instead of yielding a partial schema.
    return CancelJobOnCaretMoveEntityGeneratedSchema(
      documentAttr = DocumentComponentEntity<*>::document.RTfindAttribute()!!.toLong(),
      editorAttr = EditorComponentEntity<*>::editor.RTfindAttribute()!!.toLong(),
      cancellableJobAttr = CancelJobOnCaretMoveEntity::cancellableJob.RTfindAttribute()!!.toLong(),
      initialOffsetAnchorAttr = CancelJobOnCaretMoveEntity::initialOffsetAnchor.RTfindAttribute()!!.toLong(),
      sourceIdAttr = CancelJobOnCaretMoveEntity::sourceId.RTfindAttribute()!!.toLong()
    )
  }
}
