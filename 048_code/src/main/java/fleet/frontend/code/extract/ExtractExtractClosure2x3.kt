/*
 * Rebases the shared selected expression and writes it back. It then fetches the extract targets
 * and occurrences for that expression and the given extract type inside withEditorCancellation.
 */
package fleet.frontend.code.extract

import fleet.api.SymbolLocation
import fleet.common.document.EditorEntity
import fleet.common.util.rebase
import fleet.frontend.editor.withEditorCancellation
import fleet.protocol.code.extract.ExtractApi
import fleet.protocol.code.extract.ExtractTarget
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class ExtractExtractClosure2x3(
  private val selectedExpression: AtomicReference<SymbolLocation?>,
  private val editor: EditorEntity,
  private val extractService: ExtractApi,
  private val extractType: String,
) : suspend (CoroutineScope) -> Pair<List<ExtractTarget>, List<SymbolLocation>> {
  override suspend fun invoke(scope: CoroutineScope): Pair<List<ExtractTarget>, List<SymbolLocation>> {
    // The reference must hold a non-null location here, or !! throws. The rebased value is stored,
    // so other holders of the shared reference see it as well.
    selectedExpression.set(rebase(selectedExpression.get()!!))
    return withEditorCancellation(editor) {
      extractService.getTargetsAndOccurrences(selectedExpression.get()!!, extractType)
    }
  }
}
