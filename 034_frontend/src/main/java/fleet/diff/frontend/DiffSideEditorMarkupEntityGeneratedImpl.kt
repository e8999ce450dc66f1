/*
 * Backs a DiffSideEditorMarkupEntity with database storage: each property read or write goes
 * through RTget or RTset on this entity, keyed by an attribute id taken from the schema object
 * passed in at construction.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity

// Generated Implementation
class DiffSideEditorMarkupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DiffSideEditorMarkupEntityGeneratedSchema) : BaseEntity(eid, DiffSideEditorMarkupEntity::class, initialized),
                                                                                                                                                 DiffSideEditorMarkupEntity {

  /**
   * Reads cast the stored value to DocumentEntity, so a value of any other type fails at the cast.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(v) = RTset(this, entitySchema.documentAttr, v)


  override var markup: DiffSideEditorMarkup
    get() = RTget(this, entitySchema.markupAttr) as DiffSideEditorMarkup
    set(v) = RTset(this, entitySchema.markupAttr, v)


  /**
   * key and asComponent store nothing; they forward to the default bodies of
   * DiffSideEditorMarkupEntity, which is named explicitly to pick that supertype's version.
   */
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<DiffSideEditorMarkupEntity>.key

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = super<DiffSideEditorMarkupEntity>.asComponent(changeScope)

}
