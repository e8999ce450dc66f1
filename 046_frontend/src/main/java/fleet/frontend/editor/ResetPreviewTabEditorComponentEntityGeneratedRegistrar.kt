/*
 * Registers the entity's schema. It records each supertype the entity inherits from. It then links
 * the entity's editor and document properties to the attributes already declared on the parent
 * component interfaces. Last, it returns a schema object that carries those attribute ids and
 * builds entity instances.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object ResetPreviewTabEditorComponentEntityGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this@registerSchema, com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(this@registerSchema, fleet.common.document.DocumentComponentEntity::class)
    RTsuperclass(this@registerSchema, fleet.frontend.editor.EditorComponentEntity::class)
    RTsuperclass(this@registerSchema, fleet.frontend.editor.ResetPreviewTabEditorComponentEntity::class)
    // With ?.let, a property is left unlinked if the parent attribute is not found, while the
    // return below uses !! and fails in that case.
    RTfindAttribute(this@registerSchema, fleet.frontend.editor.EditorComponentEntity<*>::editor)?.let {
      RTaddPropertyToAttribute(this@registerSchema, it, fleet.frontend.editor.ResetPreviewTabEditorComponentEntity::editor)
    }
    RTfindAttribute(this@registerSchema, fleet.common.document.DocumentComponentEntity<*>::document)?.let {
      RTaddPropertyToAttribute(this@registerSchema, it, fleet.frontend.editor.ResetPreviewTabEditorComponentEntity::document)
    }
    // The attributes are looked up again and their ids turned into Long values, which the instance
    // getters and setters pass to RTget and RTset.
    return fleet.frontend.editor.ResetPreviewTabEditorComponentEntityGeneratedSchema(
      documentAttr = RTfindAttribute(this@registerSchema, fleet.common.document.DocumentComponentEntity<*>::document)!!.toLong(),
      editorAttr = RTfindAttribute(this@registerSchema, fleet.frontend.editor.EditorComponentEntity<*>::editor)!!.toLong()
    )
  }
}
