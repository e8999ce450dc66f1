/*
 * Watches a non-null query built for one editor entity and, after its matches settle, passes them
 * to a second closure bound to the same editor.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.common.document.EditorEntity
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.queryNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce

internal class TrimWhitespacesAutoTrimWorkerClosure2x1(
  private val editorEntity: EditorEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The debounce of 1000 ms drops any match followed by another within one second, so a burst of
    // changes is handled once, using its last match.
    queryNotNull(TrimWhitespacesAutoTrimWorkerClosure2x1x1(editorEntity))
      .matchesFlow()
      .debounce(1000L)
      .collectMatches(TrimWhitespacesAutoTrimWorkerClosure2x1x2(editorEntity))
  }
}
