/*
 * Fetches quick fixes of the requested types for one text range from the daemon service. The
 * request runs inside runOrShowEditorDialogIfIndexing, which receives a label, the editor and the
 * popup point.
 */
package fleet.frontend.code.daemon.ui

import andel.text.TextRange

import androidx.compose.ui.unit.DpOffset

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.common.topology.Service
import fleet.common.util.rebase
import fleet.frontend.smartMode.runOrShowEditorDialogIfIndexing
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.EnumSet

import kotlinx.coroutines.CoroutineScope

internal class AltEnterPopupEntityCollectFixesQuickFixesClosure2x2x1(private val editor: EditorEntity,
                                                                     private val point: DpOffset,
                                                                     private val daemon: Service<DaemonApi>,
                                                                     private val range: TextRange,
                                                                     private val quickFixTypes: EnumSet<DaemonApi.QuickFixType>
) : suspend (CoroutineScope) -> List<DaemonApi.QuickFix> {
    override suspend fun invoke(scope: CoroutineScope): List<DaemonApi.QuickFix> {
        // Whenever the guard yields null, the result becomes an empty list, so callers never
        // receive null.
        return runOrShowEditorDialogIfIndexing("Quick Fixes list", editor, point) {
            // The range is paired with the editor document's location, which is rebased and then
            // cast. If the rebased value is not a FileDescriptor, the cast throws
            // ClassCastException.
            daemon.api.quickFixes(SourceRange(editor.document.location().rebase() as FileDescriptor, range), quickFixTypes)
        } ?: emptyList()
    }
}
