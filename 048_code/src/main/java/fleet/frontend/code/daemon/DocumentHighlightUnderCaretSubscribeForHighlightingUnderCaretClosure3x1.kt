/*
 * Runs the editor's highlighting-under-caret subscription against the APIs of the given daemon
 * services. When the subscription ends, by return, failure or cancellation, it removes the
 * document's cursor markup in an asynchronous change.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.common.topology.Service
import fleet.frontend.lang.findCursorMarkup
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.coroutines.CoroutineScope

internal class DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure3x1(
  private val editor: EditorEntity,
  private val services: Set<Service<DaemonApi>>,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    try {
      editor.subscribeForHighlightingUnderCaret(services.map {
        it.api
      }.toList())
    }
    finally {
      // the cursor markup must not outlive the subscription
      pluginScope.changeAsync {
        // The editor may be gone by the time the change runs, so its document is read only while
        // it still exists.
        if (editor.exists()) {
          editor.document.findCursorMarkup()?.let { delete(it) }
        }
      }
    }
  }
}
