/*
 * Registers the entity schema and returns the factory schema that holds its four attribute
 * handles. It first names the superclasses, then attaches each property to an attribute already
 * registered under it, if one exists. Next it declares the two status bar attributes under their
 * qualified names, and finally looks up all four attributes.
 */
package fleet.plugins.vim.frontend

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

public object VimEditorComponentEntityGeneratedRegistrar : SchemaRegistrar {
  context(SchemaBuilder)
  public override fun registerSchema(): EntityFactory<VimEditorComponentEntity> {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(VimEditorComponentEntity::class)
    // A lookup that returns null is skipped here, so a first registration before the declarations
    // below does not fail.
    val modeStatusBarContent_a = RTfindAttribute(VimEditorComponentEntity::modeStatusBarContent)
    if (modeStatusBarContent_a != null) {
      RTaddPropertyToAttribute(modeStatusBarContent_a, VimEditorComponentEntity::modeStatusBarContent)
    }
    val cmdStatusBarContent_a = RTfindAttribute(VimEditorComponentEntity::cmdStatusBarContent)
    if (cmdStatusBarContent_a != null) {
      RTaddPropertyToAttribute(cmdStatusBarContent_a, VimEditorComponentEntity::cmdStatusBarContent)
    }
    val editor_a = RTfindAttribute(EditorComponentEntity<*>::editor)
    if (editor_a != null) {
      RTaddPropertyToAttribute(editor_a, VimEditorComponentEntity::editor)
    }
    val document_a = RTfindAttribute(DocumentComponentEntity::document)
    if (document_a != null) {
      RTaddPropertyToAttribute(document_a, VimEditorComponentEntity::document)
    }
    // Both declarations pass a constructor with all eight flags set to false.
    RTdeclareAttribute(VimEditorComponentEntity::cmdStatusBarContent,
        "fleet.plugins.vim.frontend.VimEditorComponentEntity/cmdStatusBarContent",
        RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(VimEditorComponentEntity::modeStatusBarContent,
        "fleet.plugins.vim.frontend.VimEditorComponentEntity/modeStatusBarContent",
        RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // Each lookup is forced with !!, which throws if an attribute is absent. Document and editor
    // are only looked up and never declared here, so they must already be registered through the
    // superclasses.
    return VimEditorComponentEntityGeneratedSchema(documentAttr =
        RTfindAttribute(DocumentComponentEntity::document)!!,
        editorAttr = RTfindAttribute(EditorComponentEntity<*>::editor)!!, cmdStatusBarContentAttr =
        RTfindAttribute(VimEditorComponentEntity::cmdStatusBarContent)!!, modeStatusBarContentAttr =
        RTfindAttribute(VimEditorComponentEntity::modeStatusBarContent)!!)
  }
}
