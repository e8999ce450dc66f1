/*
 * Runs one extract refactoring request as a suspending function value. It rebases the shared
 * selected expression and the target's location, stores the rebased expression back into the
 * shared reference, and then calls performExtract inside the editor's cancellation wrapper,
 * returning its candidates.
 */
package fleet.frontend.code.extract

import fleet.api.SymbolLocation
import fleet.common.document.EditorEntity
import fleet.common.util.rebase
import fleet.frontend.editor.withEditorCancellation
import fleet.protocol.code.extract.ExtractApi
import fleet.protocol.code.extract.ExtractTarget
import fleet.protocol.code.extract.RefactoringResultCandidate
import fleet.protocol.code.extract.performExtract
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class ExtractExtractResponsesClosure2x1(
  private val selectedExpression: AtomicReference<SymbolLocation?>,
  private val selectedTarget: ExtractTarget,
  private val editor: EditorEntity,
  private val extractService: ExtractApi,
  private val extractType: String,
) : suspend (CoroutineScope) -> List<RefactoringResultCandidate> {
  override suspend fun invoke(scope: CoroutineScope): List<RefactoringResultCandidate> {
    // Throws NullPointerException if no expression is selected. Writing the rebased value back
    // lets later readers of the shared reference see it.
    val localSelectedExpression = rebase(selectedExpression.get()!!)
    selectedExpression.set(localSelectedExpression)

    val localSelectedTarget = selectedTarget.copy(
      location = rebase(selectedTarget.location)
    )

    return editor.withEditorCancellation {
      // the shared selection is read again when the extraction actually runs
      performExtract(extractService, selectedExpression.get()!!, extractType, localSelectedTarget)
    }
  }
}
