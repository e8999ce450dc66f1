/*
 * Backs each chooser property with a database attribute. Getters read the attribute whose id the
 * schema holds and cast the stored value to the declared type. Setters write the value through
 * RTset. Each instance keeps the schema that created it, so every read and write uses that
 * schema's attribute ids.
 */
package fleet.frontend.template

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

class FileTemplateChooserEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: FileTemplateChooserEntityGeneratedSchema) : BaseEntity(eid, FileTemplateChooserEntity::class, initialized), FileTemplateChooserEntity {
  override var document: DocumentEntity
    get() = RTget(entitySchema.documentAttr) as DocumentEntity
    set(v) { RTset(entitySchema.documentAttr, v) }

  override var editor: EditorEntity
    get() = RTget(entitySchema.editorAttr) as EditorEntity
    set(v) { RTset(entitySchema.editorAttr, v) }

  override var currentTemplate: FileTemplate
    get() = RTget(entitySchema.currentTemplateAttr) as FileTemplate
    set(v) { RTset(entitySchema.currentTemplateAttr, v) }

  override var updating: Boolean
    get() = RTget(entitySchema.updatingAttr) as Boolean
    set(v) { RTset(entitySchema.updatingAttr, v) }

}
