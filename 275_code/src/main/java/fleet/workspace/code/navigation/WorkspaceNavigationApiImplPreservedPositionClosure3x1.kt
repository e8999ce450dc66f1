/*
 * Builds a SourcePosition for one document from a local anchor's offset and ignores its scope
 * argument.
 */
package fleet.workspace.code.navigation

import fleet.common.document.DocumentEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.SourcePosition
import kotlinx.coroutines.CoroutineScope

internal class WorkspaceNavigationApiImplPreservedPositionClosure3x1(
  private val document: DocumentEntity,
  private val anchor: LocalAnchor,
) : suspend (CoroutineScope) -> fleet.api.SourcePosition {
  override suspend fun invoke(scope: CoroutineScope): fleet.api.SourcePosition {
    // The offset is read inside the lambda, so it is taken whenever that lambda runs, not when
    // this closure is built.
    return SourcePosition(document) {
      anchor.offset
    }
  }
}
