/*
 * Registers the toolbar entity's schema and returns the factory that creates its instances. It
 * names the entity's supertypes and binds properties inherited from them to their existing
 * attributes. It then declares the one attribute the toolbar adds and packs all five attribute ids
 * into the schema object.
 */
package fleet.frontend.code.inlineCompletion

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

object InlineCompletionToolbarEntityGeneratedRegistrar : SchemaRegistrar {

    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DocumentComponentEntity::class)
        RTsuperclass(this, EditorComponentEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, ActionOwnerEntity::class)
        RTsuperclass(this, EditorPopupEntity::class)
        RTsuperclass(this, InlineCompletionToolbarEntity::class)
        // This runs before completionEntity is declared below. If no attribute is found yet, the
        // safe call skips the binding and the declaration that follows creates the attribute.
        RTfindAttribute(this, InlineCompletionToolbarEntity::completionEntity)?.also { eid -> RTaddPropertyToAttribute(this, eid, InlineCompletionToolbarEntity::completionEntity) }
        // Anchor, point, editor and document are looked up through the supertypes that define them
        // and bound to this entity's overriding properties, so both property references resolve to
        // one attribute.
        RTfindAttribute(this, EditorPopupEntity::anchor)?.also { eid -> RTaddPropertyToAttribute(this, eid, InlineCompletionToolbarEntity::anchor) }
        RTfindAttribute(this, EditorPopupEntity::point)?.also { eid -> RTaddPropertyToAttribute(this, eid, InlineCompletionToolbarEntity::point) }
        RTfindAttribute(this, EditorComponentEntity<*>::editor)?.also { eid -> RTaddPropertyToAttribute(this, eid, InlineCompletionToolbarEntity::editor) }
        RTfindAttribute(this, DocumentComponentEntity<*>::document)?.also { eid -> RTaddPropertyToAttribute(this, eid, InlineCompletionToolbarEntity::document) }
        // Declares the toolbar's own attribute, keyed by the interface's qualified name plus the
        // property name.
        RTdeclareAttribute(this, InlineCompletionToolbarEntity::completionEntity, "fleet.frontend.code.inlineCompletion.InlineCompletionToolbarEntity/completionEntity", RTSchemaConstructor(false, true, false, false, false, true, true, false))
        // Every lookup is forced with !!, so registration throws if any of the five attributes is
        // still missing here. Each id is widened to Long to match the schema's fields.
        return InlineCompletionToolbarEntityGeneratedSchema(documentAttr = RTfindAttribute(this, DocumentComponentEntity<*>::document)!!.toLong(), editorAttr = RTfindAttribute(this, EditorComponentEntity<*>::editor)!!.toLong(), anchorAttr = RTfindAttribute(this, EditorPopupEntity::anchor)!!.toLong(), pointAttr = RTfindAttribute(this, EditorPopupEntity::point)!!.toLong(), completionEntityAttr = RTfindAttribute(this, InlineCompletionToolbarEntity::completionEntity)!!.toLong())
    }
}
