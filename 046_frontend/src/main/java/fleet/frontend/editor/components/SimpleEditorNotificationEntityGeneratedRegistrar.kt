/*
 * Builds the database schema for the simple editor notification entity. It lists the entity's
 * supertypes, links each of its six Kotlin properties to an attribute, declares icon and message
 * itself, and returns a schema object holding all six attributes. That object has the type that
 * the generated implementation reads and writes its properties through.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SimpleEditorNotificationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(fleet.common.document.DocumentComponentEntity::class)
    RTsuperclass(fleet.frontend.editor.EditorComponentEntity::class)
    RTsuperclass(com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(fleet.frontend.layout.ActionOwnerEntity::class)
    RTsuperclass(fleet.frontend.editor.components.EditorPopupEntity::class)
    RTsuperclass(fleet.frontend.editor.components.EditorNotificationEntity::class)
    RTsuperclass(fleet.frontend.editor.components.SimpleEditorNotificationEntity::class)
    // Each lookup may come back null, and the ?.let then skips linking the property rather than
    // failing.
    RTfindAttribute(fleet.frontend.editor.components.SimpleEditorNotificationEntity::message)?.let { a -> RTaddPropertyToAttribute(a, SimpleEditorNotificationEntity::message) }
    RTfindAttribute(fleet.frontend.editor.components.SimpleEditorNotificationEntity::icon)?.let { a -> RTaddPropertyToAttribute(a, SimpleEditorNotificationEntity::icon) }
    // Anchor, point, editor and document reuse the attributes found for the supertype properties,
    // so no new attributes are declared for them.
    RTfindAttribute(fleet.frontend.editor.components.EditorPopupEntity::anchor)?.let { a -> RTaddPropertyToAttribute(a, SimpleEditorNotificationEntity::anchor) }
    RTfindAttribute(fleet.frontend.editor.components.EditorPopupEntity::point)?.let { a -> RTaddPropertyToAttribute(a, SimpleEditorNotificationEntity::point) }
    RTfindAttribute(fleet.frontend.editor.EditorComponentEntity<*>::editor)?.let { a -> RTaddPropertyToAttribute(a, SimpleEditorNotificationEntity::editor) }
    RTfindAttribute(fleet.common.document.DocumentComponentEntity<*>::document)?.let { a -> RTaddPropertyToAttribute(a, SimpleEditorNotificationEntity::document) }
    // Icon and message are declared here under fully qualified names. Their constructor flags
    // differ only in the seventh position.
    RTdeclareAttribute(SimpleEditorNotificationEntity::icon, "fleet.frontend.editor.components.SimpleEditorNotificationEntity/icon", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(SimpleEditorNotificationEntity::message, "fleet.frontend.editor.components.SimpleEditorNotificationEntity/message", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Every lookup here is forced with !!, so registration throws if any of the six attributes,
    // including the two just declared, cannot be found.
    return SimpleEditorNotificationEntityGeneratedSchema(documentAttr = RTfindAttribute(fleet.common.document.DocumentComponentEntity<*>::document)!!, editorAttr = RTfindAttribute(fleet.frontend.editor.EditorComponentEntity<*>::editor)!!, anchorAttr = RTfindAttribute(fleet.frontend.editor.components.EditorPopupEntity::anchor)!!, pointAttr = RTfindAttribute(fleet.frontend.editor.components.EditorPopupEntity::point)!!, iconAttr = RTfindAttribute(fleet.frontend.editor.components.SimpleEditorNotificationEntity::icon)!!, messageAttr = RTfindAttribute(fleet.frontend.editor.components.SimpleEditorNotificationEntity::message)!!)
  }
}
