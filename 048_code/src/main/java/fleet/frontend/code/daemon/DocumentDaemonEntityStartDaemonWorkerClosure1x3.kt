/*
 * Coroutine body that passes the PluginScope given at construction to
 * subscribeForHighlightingUnderCaret, ignoring the scope it is invoked with.
 */
package fleet.frontend.code.daemon

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class DocumentDaemonEntityStartDaemonWorkerClosure1x3(
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    subscribeForHighlightingUnderCaret(pluginScope)
  }
}
