/*
 * Backs each FusValidationMarkup property with rhizomedb storage. Every getter reads its attribute
 * through RTget and casts the result, and every setter writes through RTset. The attribute handles
 * come from the schema passed at construction. No property value is held in a field, and only the
 * schema is stored.
 */
package fleet.reporting.fus.ui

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

class FusValidationMarkupGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: FusValidationMarkupGeneratedSchema) : BaseEntity(eid, FusValidationMarkup::class, initialized), FusValidationMarkup {
  /**
   * Holds the attribute handles. It is assigned in init, and every accessor depends on it.
   */
  val entitySchema: FusValidationMarkupGeneratedSchema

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

  override var gutterWidgets: Intervals<Long, out GutterWidget>?
    get() = RTget(this, entitySchema.gutterWidgetsAttr) as Intervals<Long, out GutterWidget>?
    set(value) {
      RTset(this, entitySchema.gutterWidgetsAttr, value)
    }

  override var inlays: Intervals<Long, Inlay>?
    get() = RTget(this, entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
    set(value) {
      RTset(this, entitySchema.inlaysAttr, value)
    }

  override var interlines: Intervals<Long, Interline>?
    get() = RTget(this, entitySchema.interlinesAttr) as Intervals<Long, Interline>?
    set(value) {
      RTset(this, entitySchema.interlinesAttr, value)
    }

  /**
   * The value is cast to a non-null Int, so the attribute must hold a value when it is read.
   */
  override var layer: Int
    get() = RTget(this, entitySchema.layerAttr) as Int
    set(value) {
      RTset(this, entitySchema.layerAttr, value)
    }

  override var postlines: Intervals<Long, out Postline>?
    get() = RTget(this, entitySchema.postlinesAttr) as Intervals<Long, out Postline>?
    set(value) {
      RTset(this, entitySchema.postlinesAttr, value)
    }

  init {
    this.entitySchema = entitySchema
  }

  /**
   * FusEventMonitorHighlightValidationErrorsClosure3x3 reads this property and replaces it with
   * the result of addAbsent.
   */
  override var intervals: Intervals<Long, out MarkupData>?
    get() = RTget(this, entitySchema.intervalsAttr) as Intervals<Long, out MarkupData>?
    set(value) {
      RTset(this, entitySchema.intervalsAttr, value)
    }
}
