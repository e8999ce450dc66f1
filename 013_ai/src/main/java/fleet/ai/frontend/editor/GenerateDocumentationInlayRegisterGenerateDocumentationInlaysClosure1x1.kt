/*
 * Wraps a call to durable as a suspend function taking a coroutine scope and an editor, building
 * the inner handler from that editor and the stored plugin scope.
 */
package fleet.ai.frontend.editor

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class GenerateDocumentationInlayRegisterGenerateDocumentationInlaysClosure1x1(private val pluginScope: PluginScope) : suspend (CoroutineScope, EditorEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, editor: EditorEntity) {
    durable(GenerateDocumentationInlayRegisterGenerateDocumentationInlaysClosure1x1x1(editor, pluginScope))
  }
}
