/*
 * Backs each AddedLinesMarkupEntity property with a database attribute: every getter reads through
 * RTget and every setter writes through RTset, using the attribute id kept in the schema object
 * passed to the constructor. That schema is the one the registrar's registerSchema returns, so the
 * ids here are valid only once registration has run. The class keeps no property values of its
 * own.
 */
package fleet.diff.frontend

import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

import elnovia.model.components.editor.MarkupData

public class AddedLinesMarkupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  entitySchema: AddedLinesMarkupEntityGeneratedSchema,
) : BaseEntity(eid, AddedLinesMarkupEntity::class, initialized), AddedLinesMarkupEntity {
  /**
   * Holds the attribute ids that every accessor below uses, so it must be the schema built for
   * this entity type.
   */
  public val entitySchema: AddedLinesMarkupEntityGeneratedSchema = entitySchema

  /**
   * Non-null cast: if RTget yields null for this attribute, reading the property throws instead of
   * returning null.
   */
  override var diffModal: DiffModalEntity
    get() = RTget(this, entitySchema.diffModalAttr) as DiffModalEntity
    set(value) {
      RTset(this, entitySchema.diffModalAttr, value)
    }

  /**
   * Read as Number and then converted, so the getter works with whichever boxed numeric type the
   * store returns; a stored value that is not a Number makes the cast throw.
   */
  override var layer: Int
    get() = (RTget(this, entitySchema.layerAttr) as Number).toInt()
    set(value) {
      RTset(this, entitySchema.layerAttr, value)
    }

  /**
   * The nullable casts here and on the interval properties below let a null from RTget come back
   * as null instead of throwing.
   */
  override var inlays: Intervals<Long, Inlay>?
    get() = RTget(this, entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
    set(value) {
      RTset(this, entitySchema.inlaysAttr, value)
    }

  override var intervals: Intervals<Long, out MarkupData>?
    get() = RTget(this, entitySchema.intervalsAttr) as Intervals<Long, out MarkupData>?
    set(value) {
      RTset(this, entitySchema.intervalsAttr, value)
    }

  override var postlines: Intervals<Long, out Postline>?
    get() = RTget(this, entitySchema.postlinesAttr) as Intervals<Long, out Postline>?
    set(value) {
      RTset(this, entitySchema.postlinesAttr, value)
    }

  override var gutterWidgets: Intervals<Long, out GutterWidget>?
    get() = RTget(this, entitySchema.gutterWidgetsAttr) as Intervals<Long, out GutterWidget>?
    set(value) {
      RTset(this, entitySchema.gutterWidgetsAttr, value)
    }

  override var interlines: Intervals<Long, Interline>?
    get() = RTget(this, entitySchema.interlinesAttr) as Intervals<Long, Interline>?
    set(value) {
      RTset(this, entitySchema.interlinesAttr, value)
    }

  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(value) {
      RTset(this, entitySchema.editorAttr, value)
    }

  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }

  override var debugName: String
    get() = RTget(this, entitySchema.debugNameAttr) as String
    set(value) {
      RTset(this, entitySchema.debugNameAttr, value)
    }
}
