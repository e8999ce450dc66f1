/*
 * Fills a new popup entity from the Alt+Enter state, so that it opens modally in production mode
 * with one fix preselected, its first page selected and nothing confirmed yet.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.createAnchor
import fleet.frontend.editor.multiCaret

import kotlinx.coroutines.Job

internal class AltEnterPopupApplyFixOrPrepareFirstPageClosure2x2(
    private val entity: AltEnterEntity,
    private val daemonFix: DaemonFix,
    private val point: DpOffset,
    private val thisChange: ChangeScope,
): (AltEnterPopupEntity) -> Unit {
    override fun invoke(popup: AltEnterPopupEntity) {
        popup.document = entity.document
        popup.quickFixes = entity.quickFixes
        popup.modal = true
        popup.targetOffset = entity.targetOffset
        popup.descriptionHeader = null
        popup.fetchedInsertions = entity.fetchedInsertions
        popup.currentFixSettings = entity.currentFixSettings
        popup.selectedIndexForDetail = 0
        // Null if the fix has no stored settings or its dialog list is empty; otherwise 0,
        // pointing at the first dialog page.
        popup.settingDialogsIndices = entity.currentFixSettings[daemonFix]?.let { dialogs -> 0.takeIf { dialogs.isNotEmpty() } }
        popup.point = point
        popup.postlinePopup = false
        // The anchor is created in the captured change scope, at the primary caret's offset in the
        // entity's document.
        popup.anchor = thisChange.createAnchor(
            entity.document,
            entity.editor.multiCaret.primaryCaret.position.offset
        )
        popup.editor = entity.editor
        popup.mode = AltEnterEntity.Mode.Production
        popup.preselectedFixToApply = daemonFix
        popup.fixConfirmed = false
        // Each popup gets a fresh job.
        popup.resultApplyingJob = Job()
    }
}
