/*
 * Gives a DiffTab entity whose properties live in the rhizomedb store rather than in fields. Each
 * getter reads the property's attribute from entitySchema with RTget and casts the result to the
 * declared type. Each setter writes the new value under the same attribute with RTset. The left
 * and right editor, markup and title properties are separate attributes, so the two sides can
 * change independently.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.diff.common.SideBySideDiff
import fleet.navigation.frontend.api.DiffSideLocationTitle

/**
 * eid and initialized are passed to BaseEntity, which is registered under DiffTab; entitySchema
 * supplies the attribute handle for each property.
 */
class DiffTabGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DiffTabGeneratedSchema) : BaseEntity(eid, DiffTab::class, initialized), DiffTab {
  override var diff: SideBySideDiff
    get() = RTget(entitySchema.diffAttr) as SideBySideDiff
    set(entity: SideBySideDiff): Unit = RTset(entitySchema.diffAttr, entity)

  /**
   * Each side has its own editor and markup attribute, so changing the left side never touches the
   * right side's values.
   */
  override var leftEditor: DiffEditorEntity
    get() = RTget(entitySchema.leftEditorAttr) as DiffEditorEntity
    set(entity: DiffEditorEntity): Unit = RTset(entitySchema.leftEditorAttr, entity)

  override var leftMarkup: DiffSideEditorMarkupEntity
    get() = RTget(entitySchema.leftMarkupAttr) as DiffSideEditorMarkupEntity
    set(entity: DiffSideEditorMarkupEntity): Unit = RTset(entitySchema.leftMarkupAttr, entity)

  override var leftSideTitle: DiffSideLocationTitle
    get() = RTget(entitySchema.leftSideTitleAttr) as DiffSideLocationTitle
    set(title: DiffSideLocationTitle): Unit = RTset(entitySchema.leftSideTitleAttr, title)

  /**
   * Unlike the other properties, name is a plain String, but it goes through the same RTget and
   * RTset path.
   */
  override var name: String
    get() = RTget(entitySchema.nameAttr) as String
    set(value: String): Unit = RTset(entitySchema.nameAttr, value)

  override var rightEditor: DiffEditorEntity
    get() = RTget(entitySchema.rightEditorAttr) as DiffEditorEntity
    set(entity: DiffEditorEntity): Unit = RTset(entitySchema.rightEditorAttr, entity)

  override var rightMarkup: DiffSideEditorMarkupEntity
    get() = RTget(entitySchema.rightMarkupAttr) as DiffSideEditorMarkupEntity
    set(entity: DiffSideEditorMarkupEntity): Unit = RTset(entitySchema.rightMarkupAttr, entity)

  override var rightSideTitle: DiffSideLocationTitle
    get() = RTget(entitySchema.rightSideTitleAttr) as DiffSideLocationTitle
    set(title: DiffSideLocationTitle): Unit = RTset(entitySchema.rightSideTitleAttr, title)
}
