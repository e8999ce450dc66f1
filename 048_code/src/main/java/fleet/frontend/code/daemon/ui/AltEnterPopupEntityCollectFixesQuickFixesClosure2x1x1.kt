/*
 * Wraps a daemon quick-fix request as a suspend function value that takes a CoroutineScope. It
 * asks the daemon for fixes of the given types over a range of the editor's document. The request
 * goes through runOrShowEditorDialogIfIndexing, and a null result from that call becomes an empty
 * list.
 */
package fleet.frontend.code.daemon.ui

import andel.text.TextRange
import androidx.compose.ui.unit.DpOffset
import fleet.api.SourceRange
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.common.topology.Service
import fleet.common.util.rebase
import fleet.frontend.smartMode.runOrShowEditorDialogIfIndexing
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.EnumSet
import kotlinx.coroutines.CoroutineScope

internal class AltEnterPopupEntityCollectFixesQuickFixesClosure2x1x1(
  private val editor: EditorEntity,
  private val point: DpOffset?,
  private val daemon: Service<DaemonApi>,
  private val range: TextRange,
  private val quickFixTypes: EnumSet<DaemonApi.QuickFixType>,
) : suspend (CoroutineScope) -> List<DaemonApi.QuickFix> {
  override suspend fun invoke(scope: CoroutineScope): List<DaemonApi.QuickFix> {
    return runOrShowEditorDialogIfIndexing(
      name = "Quick Fixes list",
      editor = editor,
      point = point,
    ) {
      // The daemon is called only from inside this block, so the helper decides whether the
      // request runs at all.
      daemon.api.quickFixes(
        sourceRange = SourceRange(
          fileDescriptor = editor.document.location().rebase(),
          range = range,
        ),
        quickFixTypes = quickFixTypes
      )
    } ?: emptyList()
  }
}
