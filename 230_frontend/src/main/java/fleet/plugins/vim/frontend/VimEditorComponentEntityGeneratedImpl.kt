/*
 * Backs each entity property with a database attribute held in the supplied schema: getters read
 * the attribute with RTget and cast it to the property's type, setters store the value with RTset.
 * Document and editor are non-null casts, while the two status bar strings may be null.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

public class VimEditorComponentEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: VimEditorComponentEntityGeneratedSchema,
) : BaseEntity<VimEditorComponentEntity>(eid, VimEditorComponentEntity::class, initialized), VimEditorComponentEntity {
  /**
   * The cast throws if the stored value is not a DocumentEntity; the same holds for editor below.
   */
  public override var document: DocumentEntity
    get() = this.RTget(entitySchema.documentAttr) as DocumentEntity
    set(value: DocumentEntity) {
      this.RTset(entitySchema.documentAttr, value)
    }

  public override var editor: EditorEntity
    get() = this.RTget(entitySchema.editorAttr) as EditorEntity
    set(value: EditorEntity) {
      this.RTset(entitySchema.editorAttr, value)
    }

  public override var cmdStatusBarContent: String?
    get() = this.RTget(entitySchema.cmdStatusBarContentAttr) as String?
    set(value: String?) {
      this.RTset(entitySchema.cmdStatusBarContentAttr, value)
    }

  public override var modeStatusBarContent: String?
    get() = this.RTget(entitySchema.modeStatusBarContentAttr) as String?
    set(value: String?) {
      this.RTset(entitySchema.modeStatusBarContentAttr, value)
    }
}
