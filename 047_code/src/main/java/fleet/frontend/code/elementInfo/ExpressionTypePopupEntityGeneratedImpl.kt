/*
 * Implements ExpressionTypePopupEntity by binding each property to one attribute of the supplied
 * schema. Getters read through RTget and cast the result to the property's declared type. Setters
 * write through RTset. No accessor keeps a value in a field of its own, so each read returns the
 * value currently stored for this entity id.
 */
package fleet.frontend.code.elementInfo

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.LocalRangeMarker

class ExpressionTypePopupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ExpressionTypePopupEntityGeneratedSchema
) : BaseEntity(eid, ExpressionTypePopupEntity::class, initialized), ExpressionTypePopupEntity {
  /**
   * document, editor, anchor and point override members that ExpressionTypePopupEntity inherits
   * from its popup supertype.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(newValue) {
      RTset(this, entitySchema.documentAttr, newValue)
    }

  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(newValue) {
      RTset(this, entitySchema.editorAttr, newValue)
    }

  override var anchor: LocalAnchor
    get() = RTget(this, entitySchema.anchorAttr) as LocalAnchor
    set(newValue) {
      RTset(this, entitySchema.anchorAttr, newValue)
    }

  /**
   * The cast to DpOffset? lets an absent point read as null rather than fail.
   */
  override var point: DpOffset?
    get() = RTget(this, entitySchema.pointAttr) as DpOffset?
    set(newValue) {
      RTset(this, entitySchema.pointAttr, newValue)
    }

  override var complete: Boolean
    get() = RTget(this, entitySchema.completeAttr) as Boolean
    set(newValue) {
      RTset(this, entitySchema.completeAttr, newValue)
    }

  /**
   * cursor is nullable, so a missing value reads as null, which the popup view treats as nothing
   * to show.
   */
  override var cursor: ExpressionTypeEntity?
    get() = RTget(this, entitySchema.cursorAttr) as ExpressionTypeEntity?
    set(newValue) {
      RTset(this, entitySchema.cursorAttr, newValue)
    }

  /**
   * The stored value is read as Number and then converted, so a Long 2 still reads as the Int 2.
   */
  override var cursorIndex: Int
    get() = (RTget(this, entitySchema.cursorIndexAttr) as Number).toInt()
    set(newValue) {
      RTset(this, entitySchema.cursorIndexAttr, newValue)
    }

  /**
   * The whole set is returned in a single read, and its element type is assumed rather than
   * checked.
   */
  override var infos: Set<ExpressionTypeEntity>
    get() = RTget(this, entitySchema.infosAttr) as Set<ExpressionTypeEntity>
    set(newValue) {
      RTset(this, entitySchema.infosAttr, newValue)
    }

  override var range: LocalRangeMarker
    get() = RTget(this, entitySchema.rangeAttr) as LocalRangeMarker
    set(newValue) {
      RTset(this, entitySchema.rangeAttr, newValue)
    }
}
