/*
 * Sets up the chooser's schema. It declares the supertypes, links the chooser's properties to
 * attributes that already exist, and declares its own currentTemplate and updating attributes
 * under qualified names. It then returns a schema that holds the ids of all four attributes.
 */
package fleet.frontend.template

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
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

object FileTemplateChooserEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(FileTemplateChooserEntity::class)
    // ?.let does nothing when the lookup returns null, for example when currentTemplate or
    // updating has not been declared yet.
    RTfindAttribute(FileTemplateChooserEntity::updating)?.let { attr -> RTaddPropertyToAttribute(attr, FileTemplateChooserEntity::updating) }
    RTfindAttribute(FileTemplateChooserEntity::currentTemplate)?.let { attr -> RTaddPropertyToAttribute(attr, FileTemplateChooserEntity::currentTemplate) }
    // editor and document belong to the inherited component interfaces, so the chooser's
    // properties are attached to those shared attributes rather than to new ones.
    RTfindAttribute(EditorComponentEntity<*>::editor)?.let { attr -> RTaddPropertyToAttribute(attr, FileTemplateChooserEntity::editor) }
    RTfindAttribute(DocumentComponentEntity<*>::document)?.let { attr -> RTaddPropertyToAttribute(attr, FileTemplateChooserEntity::document) }
    // Both own attributes use the same flag set, and each name is the interface's qualified name
    // plus the property name.
    RTdeclareAttribute(FileTemplateChooserEntity::currentTemplate, "fleet.frontend.template.FileTemplateChooserEntity/currentTemplate", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(FileTemplateChooserEntity::updating, "fleet.frontend.template.FileTemplateChooserEntity/updating", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Every lookup here uses !!, so each attribute must exist by now: the two own attributes were
    // just declared, and the inherited ones must already be registered. A missing attribute makes
    // the lookup throw NullPointerException.
    return FileTemplateChooserEntityGeneratedSchema(
      documentAttr = RTfindAttribute(DocumentComponentEntity<*>::document)!!.toLong(),
      editorAttr = RTfindAttribute(EditorComponentEntity<*>::editor)!!.toLong(),
      currentTemplateAttr = RTfindAttribute(FileTemplateChooserEntity::currentTemplate)!!.toLong(),
      updatingAttr = RTfindAttribute(FileTemplateChooserEntity::updating)!!.toLong()
    )
  }
}
