/*
 * Implements the tooltip entity by routing every property through the database. Each getter reads
 * the attribute whose id the schema holds and casts it, and each setter writes under that same id.
 * The fields live in the database, not in this object.
 */
package fleet.frontend.code.documentation

import andel.intervals.Interval
import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import elnovia.model.components.editor.MarkupData

public class DocumentationTooltipEntityGeneratedImpl internal constructor(
  eid: Int,
  initialized: Boolean,
  entitySchema: DocumentationTooltipEntityGeneratedSchema,
) : BaseEntity(eid, DocumentationTooltipEntity::class, initialized), DocumentationTooltipEntity {
  /**
   * Source of the attribute ids for every accessor below, assigned once in init.
   */
  public val entitySchema: DocumentationTooltipEntityGeneratedSchema

  init {
    this.entitySchema = entitySchema
  }

  public override var document: DocumentEntity
    get() {return RTget(entitySchema.documentAttr) as DocumentEntity}
    set(value) {RTset(entitySchema.documentAttr, value)}

  public override var editor: EditorEntity
    get() {return RTget(entitySchema.editorAttr) as EditorEntity}
    set(value) {RTset(entitySchema.editorAttr, value)}

  public override var anchor: LocalAnchor
    get() {return RTget(entitySchema.anchorAttr) as LocalAnchor}
    set(value) {RTset(entitySchema.anchorAttr, value)}

  /**
   * A nullable cast, so an absent point or content reads back as null, while the non-null casts
   * above throw instead.
   */
  public override var point: DpOffset?
    get() {return RTget(entitySchema.pointAttr) as DpOffset?}
    set(value) {RTset(entitySchema.pointAttr, value)}

  public override var applyAltEnter: Boolean
    get() {return RTget(entitySchema.applyAltEnterAttr) as Boolean}
    set(value) {RTset(entitySchema.applyAltEnterAttr, value)}

  public override var applyPrimaryFix: Boolean
    get() {return RTget(entitySchema.applyPrimaryFixAttr) as Boolean}
    set(value) {RTset(entitySchema.applyPrimaryFixAttr, value)}

  public override var content: String?
    get() {return RTget(entitySchema.contentAttr) as String?}
    set(value) {RTset(entitySchema.contentAttr, value)}

  /**
   * An unchecked list cast that does not verify element types on read, so a wrong element type
   * fails only where an element is used.
   */
  public override var errorMessages: List<DaemonTooltipData>
    get() {return RTget(entitySchema.errorMessagesAttr) as List<DaemonTooltipData>}
    set(value) {RTset(entitySchema.errorMessagesAttr, value)}

  /**
   * Going through Number accepts any boxed numeric type, so a stored 3L reads back as 3, where a
   * direct Int cast would throw.
   */
  public override var fixesCount: Int
    get() {return (RTget(entitySchema.fixesCountAttr) as Number).toInt()}
    set(value) {RTset(entitySchema.fixesCountAttr, value)}

  public override var intervals: List<Interval<Long, MarkupData>>
    get() {return RTget(entitySchema.intervalsAttr) as List<Interval<Long, MarkupData>>}
    set(value) {RTset(entitySchema.intervalsAttr, value)}
}
