/*
 * Registers the EditorContextMenu schema. It declares the supertypes, links the inherited
 * attributes for anchor, point, editor and document to this type's properties, and declares
 * editorActionContext as a new attribute. It then returns a schema object holding all five
 * attribute handles, which the entity implementation uses for every read and write.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object EditorContextMenuGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are declared first, so the attribute lookups below can resolve properties
    // inherited from them.
    RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(this, fleet.common.document.DocumentComponentEntity::class)
    RTsuperclass(this, fleet.frontend.editor.EditorComponentEntity::class)
    RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(this, fleet.frontend.layout.ActionOwnerEntity::class)
    RTsuperclass(this, fleet.frontend.editor.components.EditorPopupEntity::class)
    RTsuperclass(this, EditorContextMenu::class)
    // Each lookup uses ?.let, so when an attribute cannot be found the property link is skipped
    // rather than failing.
    RTfindAttribute(this, EditorContextMenu::editorActionContext)?.let { RTaddPropertyToAttribute(this, it, EditorContextMenu::editorActionContext) }
    RTfindAttribute(this, fleet.frontend.editor.components.EditorPopupEntity::anchor)?.let { RTaddPropertyToAttribute(this, it, EditorContextMenu::anchor) }
    RTfindAttribute(this, fleet.frontend.editor.components.EditorPopupEntity::point)?.let { RTaddPropertyToAttribute(this, it, EditorContextMenu::point) }
    RTfindAttribute(this,
    fleet.frontend.editor.EditorComponentEntity<*>::editor)?.let { RTaddPropertyToAttribute(this, it, EditorContextMenu::editor) }
    RTfindAttribute(this,
    fleet.common.document.DocumentComponentEntity<*>::document)?.let { RTaddPropertyToAttribute(this, it, EditorContextMenu::document) }
    // The attribute is named by the interface's qualified name, a slash and the property name. It
    // is persisted, single-valued, not required, not indexed, not unique, and has no ownership or
    // cascade-delete behaviour.
    RTdeclareAttribute_fnNvajE(this,
    EditorContextMenu::editorActionContext,
    "fleet.frontend.ui.editor.EditorContextMenu"+"/"+"editorActionContext",
    RTSchemaConstructor(isCascadeDeleteBy = false, isOwned = false, isComponent = false, isUnique = false, isRequired = false, isIndexed = false, isPersisted = true, isRefToMany = false))
    // Each of the five lookups is asserted non-null, so registration throws if any attribute is
    // missing; they are passed in the order document, editor, anchor, point, editorActionContext.
    return EditorContextMenuGeneratedSchema(RTfindAttribute(this, fleet.common.document.DocumentComponentEntity<*>::document)!!, RTfindAttribute(this, fleet.frontend.editor.EditorComponentEntity<*>::editor)!!, RTfindAttribute(this, fleet.frontend.editor.components.EditorPopupEntity::anchor)!!, RTfindAttribute(this, fleet.frontend.editor.components.EditorPopupEntity::point)!!, RTfindAttribute(this, EditorContextMenu::editorActionContext)!!)
  }
}
