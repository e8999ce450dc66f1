/*
 * Implements XmlTagSynchronizer as an entity whose properties live in the database, not in fields.
 * Each getter and setter goes through RTget or RTset with the matching attribute id from the
 * shared schema. Values come back untyped, so every getter casts them to the declared type.
 */
package fleet.language.xml

import andel.editor.RangeMarkerId

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

/**
 * The eid identifies this entity's stored attributes, and entitySchema supplies the ids used to
 * reach them.
 */
class XmlTagSynchronizerGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: XmlTagSynchronizerGeneratedSchema,
) : BaseEntity(
  eid = eid,
  entityClass = XmlTagSynchronizer::class,
  initialized = initialized
),
    XmlTagSynchronizer {
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) = RTset(this, entitySchema.documentAttr, value)
  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(value) = RTset(this, entitySchema.editorAttr, value)
  /**
   * The cast checks only that the stored value is a Map, not the types of its keys and values.
   */
  override var caretLinks: Map<RangeMarkerId, RangeMarkerId>
    get() = RTget(this, entitySchema.caretLinksAttr) as Map<RangeMarkerId, RangeMarkerId>
    set(value) = RTset(this, entitySchema.caretLinksAttr, value)
  override var state: SyncState
    get() = RTget(this, entitySchema.stateAttr) as SyncState
    set(value) = RTset(this, entitySchema.stateAttr, value)
}
