/*
 * Registers the completion session entity type with the schema builder and returns a schema
 * holding the numeric ids of its ten attributes. Supertypes are listed first. Each property is
 * then bound to any attribute already found for it. Next the six attributes this type owns are
 * declared. Last, every id is read back. All of this runs in one call, and the final reads expect
 * every attribute to be found by then.
 */
package fleet.frontend.code.completion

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
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

object CompletionSessionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(CompletionSessionEntity::class)
    // For each own property, the attribute is looked up first, and the property is attached only
    // if one is found. A null result skips the attach silently rather than failing.
    RTfindAttribute(CompletionSessionEntity::cleanupTrigger)?.also { RTaddPropertyToAttribute(it, CompletionSessionEntity::cleanupTrigger) }
    RTfindAttribute(CompletionSessionEntity::restartCommands)?.also { RTaddPropertyToAttribute(it, CompletionSessionEntity::restartCommands) }
    RTfindAttribute(CompletionSessionEntity::subSession)?.also { RTaddPropertyToAttribute(it, CompletionSessionEntity::subSession) }
    RTfindAttribute(CompletionSessionEntity::cancellableEditorSagaEntity)?.also { RTaddPropertyToAttribute(it, CompletionSessionEntity::cancellableEditorSagaEntity) }
    RTfindAttribute(CompletionSessionEntity::showDocumentation)?.also { RTaddPropertyToAttribute(it, CompletionSessionEntity::showDocumentation) }
    RTfindAttribute(CompletionSessionEntity::showAbove)?.also { RTaddPropertyToAttribute(it, CompletionSessionEntity::showAbove) }
    // These four bind this type's properties to attributes keyed by supertype properties. Anchor,
    // point, editor and document therefore reuse the attributes of EditorPopupEntity,
    // EditorComponentEntity and DocumentComponentEntity instead of getting new ones, and no
    // declaration for them follows here.
    RTfindAttribute(EditorPopupEntity::anchor)?.also { RTaddPropertyToAttribute(it, CompletionSessionEntity::anchor) }
    RTfindAttribute(EditorPopupEntity::point)?.also { RTaddPropertyToAttribute(it, CompletionSessionEntity::point) }
    RTfindAttribute(EditorComponentEntity<*>::editor)?.also { RTaddPropertyToAttribute(it, CompletionSessionEntity::editor) }
    RTfindAttribute(DocumentComponentEntity<*>::document)?.also { RTaddPropertyToAttribute(it, CompletionSessionEntity::document) }
    // Each declaration pairs a property with a name, made of the qualified class name, a slash and
    // the property name, plus a set of eight flags.
    RTdeclareAttribute(
      CompletionSessionEntity::cancellableEditorSagaEntity,
      "fleet.frontend.code.completion.CompletionSessionEntity/cancellableEditorSagaEntity",
      RTSchemaConstructor(false, true, false, false, true, true, false, false)
    )
    // cleanupTrigger, restartCommands, showAbove and showDocumentation all use the same flag set.
    // It differs from the sets given to cancellableEditorSagaEntity and subSession.
    RTdeclareAttribute(
      CompletionSessionEntity::cleanupTrigger,
      "fleet.frontend.code.completion.CompletionSessionEntity/cleanupTrigger",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      CompletionSessionEntity::restartCommands,
      "fleet.frontend.code.completion.CompletionSessionEntity/restartCommands",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      CompletionSessionEntity::showAbove,
      "fleet.frontend.code.completion.CompletionSessionEntity/showAbove",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      CompletionSessionEntity::showDocumentation,
      "fleet.frontend.code.completion.CompletionSessionEntity/showDocumentation",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // subSession shares its second and fifth flags with cancellableEditorSagaEntity, but not its
    // sixth.
    RTdeclareAttribute(
      CompletionSessionEntity::subSession,
      "fleet.frontend.code.completion.CompletionSessionEntity/subSession",
      RTSchemaConstructor(false, true, false, false, true, false, false, false)
    )
    // Every id is read back with !!, so an attribute that is neither declared above nor registered
    // earlier makes this throw NullPointerException. The four inherited attributes depend on
    // earlier registration, since nothing here declares them.
    return CompletionSessionEntityGeneratedSchema(
      documentAttr = RTfindAttribute(DocumentComponentEntity<*>::document)!!.toLong(),
      editorAttr = RTfindAttribute(EditorComponentEntity<*>::editor)!!.toLong(),
      anchorAttr = RTfindAttribute(EditorPopupEntity::anchor)!!.toLong(),
      pointAttr = RTfindAttribute(EditorPopupEntity::point)!!.toLong(),
      cancellableEditorSagaEntityAttr = RTfindAttribute(CompletionSessionEntity::cancellableEditorSagaEntity)!!.toLong(),
      cleanupTriggerAttr = RTfindAttribute(CompletionSessionEntity::cleanupTrigger)!!.toLong(),
      restartCommandsAttr = RTfindAttribute(CompletionSessionEntity::restartCommands)!!.toLong(),
      showAboveAttr = RTfindAttribute(CompletionSessionEntity::showAbove)!!.toLong(),
      showDocumentationAttr = RTfindAttribute(CompletionSessionEntity::showDocumentation)!!.toLong(),
      subSessionAttr = RTfindAttribute(CompletionSessionEntity::subSession)!!.toLong())
  }
}
