/*
 * Adds one received expression-type result to the type popup inside a database change, unless the
 * popup no longer exists. The caller shares the incomingReceived flag with this closure, so only
 * the first result that arrives with the flag not yet true selects a current type and ends the
 * waiting saga. Later results are only appended to the popup's infos.
 */
package fleet.frontend.code.elementInfo

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.common.document.createRangeMarker
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.protocol.code.elementInfo.ExpressionTypeInfo

import java.util.concurrent.atomic.AtomicReference

internal class ExpressionTypePopupEntityPerformShowExpressionTypeClosure3x1(private val popup: ExpressionTypePopupEntity,
                                                                           private val editor: EditorEntity,
                                                                           private val typeInfo: ExpressionTypeInfo,
                                                                           private val incomingReceived: AtomicReference<Boolean?>,
                                                                           private val cancellableSaga: CancellableEditorSagaEntity) : (ChangeScope) -> Unit {
    override fun invoke(changeScope: ChangeScope) {
        // The popup can be deleted before this change runs, so nothing is created for a popup that
        // is gone.
        if (popup.exists()) {
            // A range marker over the expression's start and end offsets, rather than two plain
            // integers, is used for the type entity's range.
            val range = changeScope.createRangeMarker(editor.document, typeInfo.range.start, typeInfo.range.end)
            val typeEntity = changeScope.new(ExpressionTypeEntity) {
                it[ExpressionTypeEntity.rangeAttr] = range
                it[ExpressionTypeEntity.presentationAttr] = typeInfo.typePresentation
            }
            popup.infos.add(typeEntity)
            // The flag starts as null or false. A null value also counts as "nothing received
            // yet", so the first result goes through this branch.
            if (incomingReceived.get() != true) {
                incomingReceived.set(true)
                changeScope.delete(cancellableSaga)
                // Index 0 points at the entity just added. It is the only entry once the popup
                // starts empty, as it does when this popup was newly created.
                setCurrentType(changeScope, popup, typeEntity, 0)
            }
        }
    }
}
