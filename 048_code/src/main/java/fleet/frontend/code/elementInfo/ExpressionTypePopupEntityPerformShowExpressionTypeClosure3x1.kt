/*
 * Database change that records one received expression type on a popup. It anchors the type's
 * range in the editor document with a range marker, stores the marker and presentation in a new
 * type entity, and appends that entity to the popup's infos. The AtomicReference is shared between
 * calls, so only the first call that finds it not true ends the saga and sets a current type.
 */
package fleet.frontend.code.elementInfo

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.document.LocalRangeMarker
import fleet.common.document.createRangeMarker
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.protocol.code.elementInfo.ExpressionTypeInfo
import java.util.concurrent.atomic.AtomicReference

internal class ExpressionTypePopupEntityPerformShowExpressionTypeClosure3x1(
  private val popup: ExpressionTypePopupEntity,
  private val editor: EditorEntity,
  private val typeInfo: ExpressionTypeInfo,
  private val incomingReceived: AtomicReference<Boolean?>,
  private val cancellableSaga: CancellableEditorSagaEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Does nothing if the popup was removed before this result arrived, so no marker or entity is
    // created for a popup that is gone.
    if (popup.exists()) {
      val localRangeMarker: LocalRangeMarker = change.createRangeMarker(editor.document, typeInfo.range.start, typeInfo.range.end)
      val info = typeInfo
      val typeEntity = change.new(ExpressionTypeEntity) {
        it.set(ExpressionTypeEntity.rangeAttr, localRangeMarker)
        it.set(ExpressionTypeEntity.presentationAttr, info.typePresentation)
      }
      change.add(popup, ExpressionTypePopupEntity.infosAttr, typeEntity)

      // The first received type ends the cancellable saga and becomes the current one
      if (incomingReceived.get() != true) {
        incomingReceived.set(true)
        change.delete(cancellableSaga)
        change.setCurrentType(popup, typeEntity, 0)
      }
    }
  }
}
