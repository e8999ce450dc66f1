/*
 * Registers the schema of EditorNotificationEntity with the database schema builder. It lists the
 * type's supertypes, then attaches the notification's own properties to attributes that are
 * already known. Last, it builds the notification schema from the document, editor, anchor and
 * point attributes. It declares no attributes itself, so all four must already be declared in this
 * builder.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.layout.ActionOwnerEntity

internal object EditorNotificationEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DocumentComponentEntity::class)
        RTsuperclass(this, EditorComponentEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, ActionOwnerEntity::class)
        RTsuperclass(this, EditorPopupEntity::class)
        RTsuperclass(this, EditorNotificationEntity::class)
        // A failed lookup here yields null, so that property is silently left unbound. The schema
        // construction below throws in the same case.
        RTfindAttribute(this, EditorPopupEntity::anchor)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorNotificationEntity::anchor) }
        RTfindAttribute(this, EditorPopupEntity::point)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorNotificationEntity::point) }
        RTfindAttribute(this, EditorComponentEntity<*>::editor)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorNotificationEntity::editor) }
        RTfindAttribute(this, DocumentComponentEntity<*>::document)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorNotificationEntity::document) }
        // Each `!!` throws if the attribute has not been declared before this registration runs.
        return EditorNotificationEntityGeneratedSchema(
            documentAttribute = RTfindAttribute(this, DocumentComponentEntity<*>::document)!!,
            editorAttribute = RTfindAttribute(this, EditorComponentEntity<*>::editor)!!,
            anchorAttribute = RTfindAttribute(this, EditorPopupEntity::anchor)!!,
            pointAttribute = RTfindAttribute(this, EditorPopupEntity::point)!!
        )
    }
}
