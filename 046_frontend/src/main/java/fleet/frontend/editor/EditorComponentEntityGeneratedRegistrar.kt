/*
 * Registers the editor component schema: it records the supertypes, attaches the editor and
 * document properties to attributes the builder already knows, declares the editor attribute under
 * a fully qualified name, and returns a factory carrying both attribute ids. The lookups run
 * before the declaration, so an attribute that already exists gets this type's property attached.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.document.DocumentComponentEntity

public object EditorComponentEntityGeneratedRegistrar : SchemaRegistrar {
  public fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    val editorAttribute = RTfindAttribute(this, EditorComponentEntity<*>::editor)
    if (editorAttribute != null) RTaddPropertyToAttribute(this, editorAttribute, EditorComponentEntity<*>::editor)
    val documentAttribute = RTfindAttribute(this, DocumentComponentEntity<*>::document)
    if (documentAttribute != null) RTaddPropertyToAttribute(this, documentAttribute, EditorComponentEntity<*>::document)
    RTdeclareAttribute_fnNvajE(
      this,
      EditorComponentEntity<*>::editor,
      "fleet.frontend.editor.EditorComponentEntity/editor",
      RTSchemaConstructor(false, true, false, false, false, true, true, false)
    )
    // The non-null assertions throw if either attribute is still missing, so the document
    // attribute must be registered by this point; both ids are widened to Long for the schema.
    return EditorComponentEntityGeneratedSchema(documentAttr =
        RTfindAttribute(this, DocumentComponentEntity<*>::document)!!.toLong(), editorAttr =
        RTfindAttribute(this, EditorComponentEntity<*>::editor)!!.toLong())
  }
}
