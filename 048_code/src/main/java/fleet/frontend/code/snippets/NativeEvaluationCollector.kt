/*
 * Turns each upstream (scope, task id) pair into an evaluation request for the editor, resolves it
 * in the session and emits the response downstream, in upstream order.
 */
package fleet.frontend.code.snippets

import fleet.common.document.EditorEntity
import fleet.protocol.code.snippets.SnippetsApi
import fleet.util.UID
import kotlinx.coroutines.flow.FlowCollector

class NativeEvaluationCollector<T>(
  private val downstream: FlowCollector<SnippetsApi.ResolveResponse>,
  private val editor: EditorEntity,
  private val session: SnippetsApi.SnippetsResolveSession,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Because of erasure, only the Pair type is checked here, not its element types.
    @Suppress("UNCHECKED_CAST")
    value as Pair<SnippetsApi.AffectedScope, UID>

    val (scope, taskID) = value

    val request = createEvaluationRequest(
      scope = scope,
      snippetId = taskID,
      editor = editor,
    )

    // Resolve the request in the session and forward the unwrapped response
    downstream.emit(session.resolve(request).getOrThrow())
  }
}
