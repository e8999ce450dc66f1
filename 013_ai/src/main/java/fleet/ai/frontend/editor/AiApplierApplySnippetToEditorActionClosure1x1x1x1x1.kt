package fleet.ai.frontend.editor

import fleet.api.BackendProgress
import fleet.common.SimpleProgressProvider
import fleet.kernel.change

// Wraps a backend progress into a new progress provider entity.
internal class AiApplierApplySnippetToEditorActionClosure1x1x1x1x1 : suspend (BackendProgress) -> SimpleProgressProvider {
  /**
   * The provider entity is created inside a change transaction, since new entities can only be
   * made in a change block.
   */
  override suspend fun invoke(progress: BackendProgress): SimpleProgressProvider {
    return change {
      new(SimpleProgressProvider::class) {
        progresses = listOf(progress)
      }
    }
  }
}
