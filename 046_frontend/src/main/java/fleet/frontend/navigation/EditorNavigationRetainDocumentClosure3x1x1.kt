package fleet.frontend.navigation

import fleet.common.document.DocumentEntity
import kotlinx.coroutines.CoroutineScope

// Runs the body against the retained document within the given coroutine scope.
internal class EditorNavigationRetainDocumentClosure3x1x1<T>(
  private val body: suspend CoroutineScope.(DocumentEntity) -> T,
  private val document: DocumentEntity,
) : suspend (CoroutineScope) -> T {
  /**
   * The scope argument becomes the receiver of body, so the body can launch children in the
   * caller's scope.
   */
  override suspend fun invoke(scope: CoroutineScope): T =
    scope.body(document)
}
