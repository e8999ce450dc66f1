/*
 * Implements every property of the popup entity as a view over store attributes: each getter calls
 * RTget and each setter calls RTset with this entity and the matching attribute handle from
 * entitySchema. The class declares no backing fields, so the state lives in the store, keyed by
 * the entity id passed to BaseEntity. Properties inherited from the editor popup interface
 * (document, editor, anchor, point) are wired the same way as the debug-specific ones.
 */
package fleet.frontend.debug

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.debug.DebugVariableEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.LocalRangeMarker

/**
 * eid and initialized go to BaseEntity together with the interface class; entitySchema is public,
 * and every accessor takes its attribute handle from it.
 */
public class EvaluateExpressionPopupEntityGeneratedImpl(eid: Int, initialized: Boolean, public val entitySchema: EvaluateExpressionPopupEntityGeneratedSchema) : BaseEntity(eid, fleet.frontend.debug.EvaluateExpressionPopupEntity::class, initialized), EvaluateExpressionPopupEntity {
  override var document: DocumentEntity
    get() = RTget<fleet.common.document.DocumentEntity>(this, entitySchema.documentAttr)
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }

  override var editor: EditorEntity
    get() = RTget<fleet.common.document.EditorEntity>(this, entitySchema.editorAttr)
    set(value) {
      RTset(this, entitySchema.editorAttr, value)
    }

  override var anchor: LocalAnchor
    get() = RTget<fleet.common.document.LocalAnchor>(this, entitySchema.anchorAttr)
    set(value) {
      RTset(this, entitySchema.anchorAttr, value)
    }

  override var point: DpOffset?
    get() = RTget<androidx.compose.ui.unit.DpOffset?>(this, entitySchema.pointAttr)
    set(offset) {
      RTset(this, entitySchema.pointAttr, offset)
    }

  override var complete: Boolean
    get() = RTget<kotlin.Boolean>(this, entitySchema.completeAttr)
    set(value) {
      RTset(this, entitySchema.completeAttr, value)
    }

  /**
   * The stored value is read as a Number and narrowed with toInt, so a stored Long 7 comes back as
   * Int 7, while values outside Int range wrap as Kotlin's toInt does.
   */
  override var cursorIndex: Int
    get() = RTget<kotlin.Number>(this, entitySchema.cursorIndexAttr).toInt()
    set(value) {
      RTset(this, entitySchema.cursorIndexAttr, value)
    }

  override var debugVariableEntity: DebugVariableEntity?
    get() = RTget<fleet.common.debug.DebugVariableEntity?>(this, entitySchema.debugVariableEntityAttr)
    set(value) {
      RTset(this, entitySchema.debugVariableEntityAttr, value)
    }

  override var evaluationFailed: Boolean
    get() = RTget<kotlin.Boolean>(this, entitySchema.evaluationFailedAttr)
    set(value) {
      RTset(this, entitySchema.evaluationFailedAttr, value)
    }

  override var initialPopupDelayPassed: Boolean
    get() = RTget<kotlin.Boolean>(this, entitySchema.initialPopupDelayPassedAttr)
    set(value) {
      RTset(this, entitySchema.initialPopupDelayPassedAttr, value)
    }

  override var range: LocalRangeMarker
    get() = RTget<fleet.common.document.LocalRangeMarker>(this, entitySchema.rangeAttr)
    set(value) {
      RTset(this, entitySchema.rangeAttr, value)
    }
}
