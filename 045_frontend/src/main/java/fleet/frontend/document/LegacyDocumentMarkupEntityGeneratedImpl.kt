/*
 * Backs each property of a LegacyDocumentMarkupEntity with a database attribute. Each getter
 * passes this entity and the attribute id held by entitySchema to RTget and casts the result. Each
 * setter hands the new value to RTset under the same id. No value is kept in a field, so every
 * read and write goes through the store. The ids come from the entitySchema that
 * LegacyDocumentMarkupEntityGeneratedSchema.create passes in.
 */
package fleet.frontend.document

import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity

import elnovia.model.components.editor.MarkupData

class LegacyDocumentMarkupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: LegacyDocumentMarkupEntityGeneratedSchema) : BaseEntity(eid, LegacyDocumentMarkupEntity::class, initialized), LegacyDocumentMarkupEntity {
  /**
   * The cast to a non-null String throws if the stored value is null, so debugName, like layer and
   * document below, must hold a value before it is read.
   */
  override var debugName: String
    get() = RTget(this, entitySchema.debugNameAttr) as String
    set(value) {
      RTset(this, entitySchema.debugNameAttr, value)
    }

  /**
   * The nullable cast accepts null here and in the other Intervals properties, so null can be
   * stored and read back.
   */
  override var gutterWidgets: Intervals<Long, GutterWidget>?
    get() = RTget(this, entitySchema.gutterWidgetsAttr) as Intervals<Long, GutterWidget>?
    set(value) {
      RTset(this, entitySchema.gutterWidgetsAttr, value)
    }

  override var inlays: Intervals<Long, Inlay>?
    get() = RTget(this, entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
    set(value) {
      RTset(this, entitySchema.inlaysAttr, value)
    }

  override var intervals: Intervals<Long, MarkupData>?
    get() = RTget(this, entitySchema.intervalsAttr) as Intervals<Long, MarkupData>?
    set(value) {
      RTset(this, entitySchema.intervalsAttr, value)
    }

  override var interlines: Intervals<Long, Interline>?
    get() = RTget(this, entitySchema.interlinesAttr) as Intervals<Long, Interline>?
    set(value) {
      RTset(this, entitySchema.interlinesAttr, value)
    }

  override var layer: Int
    get() = RTget(this, entitySchema.layerAttr) as Int
    set(value) {
      RTset(this, entitySchema.layerAttr, value)
    }

  override var postlines: Intervals<Long, Postline>?
    get() = RTget(this, entitySchema.postlinesAttr) as Intervals<Long, Postline>?
    set(value) {
      RTset(this, entitySchema.postlinesAttr, value)
    }

  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }
}
