/*
 * Builds the schema for GenerateDocumentationInlayEntity. It calls RTsuperclass for each supertype
 * and then for the entity class itself. It then binds each attribute declared on
 * DocumentMarkupEntity, DocumentComponentEntity and EditorComponentEntity to the property of the
 * same name on GenerateDocumentationInlayEntity. Finally it returns a
 * GenerateDocumentationInlayEntityGeneratedSchema holding the nine attribute ids as Long values.
 * The binding step skips any attribute it cannot find, but the final lookup does not, so all nine
 * must already be registered when registerSchema runs.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

/**
 * Has no fields of its own, so each registerSchema call changes only the SchemaBuilder it is
 * invoked on.
 */
object GenerateDocumentationInlayEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DocumentComponentEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, DocumentMarkupEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DocumentComponentEntity::class)
        RTsuperclass(this, EditorComponentEntity::class)
        // The entity's own class is passed last, after all its supertypes, and every attribute
        // lookup below runs after these calls.
        RTsuperclass(this, GenerateDocumentationInlayEntity::class)
        // Bind inherited attributes to the matching properties of this entity, when they are registered
        val interlines = RTfindAttribute(this, DocumentMarkupEntity::interlines)
        // A null here means the attribute was not found in this builder, so the property stays
        // unbound and registration goes on.
        if (interlines != null) {
            RTaddPropertyToAttribute(this, interlines, GenerateDocumentationInlayEntity::interlines)
        }
        val inlays = RTfindAttribute(this, DocumentMarkupEntity::inlays)
        if (inlays != null) {
            RTaddPropertyToAttribute(this, inlays, GenerateDocumentationInlayEntity::inlays)
        }
        val intervals = RTfindAttribute(this, DocumentMarkupEntity::intervals)
        if (intervals != null) {
            RTaddPropertyToAttribute(this, intervals, GenerateDocumentationInlayEntity::intervals)
        }
        val postlines = RTfindAttribute(this, DocumentMarkupEntity::postlines)
        if (postlines != null) {
            RTaddPropertyToAttribute(this, postlines, GenerateDocumentationInlayEntity::postlines)
        }
        val gutterWidgets = RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)
        if (gutterWidgets != null) {
            RTaddPropertyToAttribute(this, gutterWidgets, GenerateDocumentationInlayEntity::gutterWidgets)
        }
        val layer = RTfindAttribute(this, DocumentMarkupEntity::layer)
        if (layer != null) {
            RTaddPropertyToAttribute(this, layer, GenerateDocumentationInlayEntity::layer)
        }
        val debugName = RTfindAttribute(this, DocumentMarkupEntity::debugName)
        if (debugName != null) {
            RTaddPropertyToAttribute(this, debugName, GenerateDocumentationInlayEntity::debugName)
        }
        // The lookup goes through the star-projected generic type because the property is declared
        // on DocumentComponentEntity; editor is handled the same way below.
        val document = RTfindAttribute(this, DocumentComponentEntity<*>::document)
        if (document != null) {
            RTaddPropertyToAttribute(this, document, GenerateDocumentationInlayEntity::document)
        }
        val editor = RTfindAttribute(this, EditorComponentEntity<*>::editor)
        if (editor != null) {
            RTaddPropertyToAttribute(this, editor, GenerateDocumentationInlayEntity::editor)
        }
        // Each attribute is looked up again and forced with !!, so a missing one throws
        // NullPointerException here even though the binding above skipped it. The arguments follow
        // the schema constructor's order (document, debugName, gutterWidgets, ..., editor), not
        // the binding order, and are matched only by position.
        return GenerateDocumentationInlayEntityGeneratedSchema(
            RTfindAttribute(this, DocumentComponentEntity<*>::document)!!.toLong(),
            RTfindAttribute(this, DocumentMarkupEntity::debugName)!!.toLong(),
            RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)!!.toLong(),
            RTfindAttribute(this, DocumentMarkupEntity::inlays)!!.toLong(),
            RTfindAttribute(this, DocumentMarkupEntity::interlines)!!.toLong(),
            RTfindAttribute(this, DocumentMarkupEntity::intervals)!!.toLong(),
            RTfindAttribute(this, DocumentMarkupEntity::layer)!!.toLong(),
            RTfindAttribute(this, DocumentMarkupEntity::postlines)!!.toLong(),
            RTfindAttribute(this, EditorComponentEntity<*>::editor)!!.toLong()
        )
    }
}
