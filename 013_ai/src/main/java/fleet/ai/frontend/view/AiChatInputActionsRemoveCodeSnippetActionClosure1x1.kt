/*
 * Deletes the given snippet attachment entity in an asynchronous change on the plugin scope; the
 * perform scope argument is not used.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.kernel.plugins.PluginScope

import elnovia.model.PerformScope

internal class AiChatInputActionsRemoveCodeSnippetActionClosure1x1(
  private val pluginScope: PluginScope,
  private val chatSnippetAttachEntity: ChatSnippetAttachmentEntity,
) : (PerformScope) -> Unit {

  override fun invoke(p1: PerformScope) {
    pluginScope.changeAsync {
      delete(chatSnippetAttachEntity)
    }
  }
}
