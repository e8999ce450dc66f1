/*
 * Registers the schema of EditorPopupEntity with the database schema builder. It lists the popup's
 * supertypes and attaches its properties to attributes that are already found. It declares its own
 * anchor and point attributes, then builds a schema object that holds those two and the inherited
 * document and editor attributes. The notification registrar later looks up the anchor and point
 * attributes declared here.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.layout.ActionOwnerEntity

internal object EditorPopupEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DocumentComponentEntity::class)
        RTsuperclass(this, EditorComponentEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, ActionOwnerEntity::class)
        RTsuperclass(this, EditorPopupEntity::class)
        // Anchor and point are looked up before the declarations further down. These two bindings
        // happen only if the attributes already exist in this builder; otherwise `?.let` skips
        // them.
        RTfindAttribute(this, EditorPopupEntity::anchor)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorPopupEntity::anchor) }
        RTfindAttribute(this, EditorPopupEntity::point)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorPopupEntity::point) }
        RTfindAttribute(this, EditorComponentEntity<*>::editor)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorPopupEntity::editor) }
        RTfindAttribute(this, DocumentComponentEntity<*>::document)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorPopupEntity::document) }
        // The attribute is named as the interface's qualified name plus "/anchor". Its flag set
        // differs from point's, which passes false for every flag.
        RTdeclareAttribute(this, EditorPopupEntity::anchor, "fleet.frontend.editor.components.EditorPopupEntity/anchor", RTSchemaConstructor(false, true, false, false, true, true,true, false))
        RTdeclareAttribute(this, EditorPopupEntity::point, "fleet.frontend.editor.components.EditorPopupEntity/point", RTSchemaConstructor(false, false, false, false, false, false,false, false))
        // Every lookup here follows the declarations above, so anchor and point resolve. Editor
        // and document still throw through `!!` if their own registrations have not run.
        return EditorPopupEntityGeneratedSchema(
            documentAttr = RTfindAttribute(this, DocumentComponentEntity<*>::document)!!,
            editorAttr = RTfindAttribute(this, EditorComponentEntity<*>::editor)!!,
            anchorAttr = RTfindAttribute(this, EditorPopupEntity::anchor)!!,
            pointAttr = RTfindAttribute(this, EditorPopupEntity::point)!!
        )
    }
}
