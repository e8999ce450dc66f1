/*
 * Runtime implementation of an editor component entity: each property reads and writes the
 * database through RTget and RTset, using the attribute ids held by the schema that created it.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

public class EditorComponentEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: EditorComponentEntityGeneratedSchema,
) : BaseEntity(eid, EditorComponentEntity::class, initialized), EditorComponentEntity<DocumentComponent> {
  /**
   * The cast throws if the stored value is not a DocumentEntity.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(`value`) { RTset(this, entitySchema.documentAttr, value) }

  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(`value`) { RTset(this, entitySchema.editorAttr, value) }
}
