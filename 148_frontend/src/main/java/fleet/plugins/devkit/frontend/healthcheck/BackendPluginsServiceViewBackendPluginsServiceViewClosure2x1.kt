/*
 * Loads backend plugin info into two shared state cells, the read-only editor text and the plugin
 * list. A run first shows a loading message and clears the list, then fetches plugins through the
 * service. On success it publishes them and empties the editor. On any other failure it puts the
 * stack trace in the editor and clears the list.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import fleet.common.topology.Service
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

internal class BackendPluginsServiceViewBackendPluginsServiceViewClosure2x1(private val editorState: StateCell<SimpleEditorState>,
                                                                         private val listState: StateCell<List<BackendPluginInfo>>,
                                                                         private val pluginsService: Service<BackendPluginsApi>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      editorState.update { simpleEditor(Text.fromString("Loading plugins info …"), editable = false) }
      // Clearing here keeps entries from an earlier run from showing beside the loading text while
      // the call is pending.
      listState.update { emptyList() }

      // An exception thrown by this call skips both success updates below and goes to a catch
      // block.
      val plugins = pluginsService.diagnosticsRpcCall { it.getPlugins() }
      listState.update { plugins }
      editorState.update { simpleEditor(editable = false) }
    }
    catch (e: CancellationException) {
      // cancellation must propagate, it is not a load failure
      throw e
    }
    catch (t: Throwable) {
      editorState.update { simpleEditor(Text.fromString(t.stackTraceToString()), editable = false) }
      listState.update { emptyList() }
    }
  }
}
