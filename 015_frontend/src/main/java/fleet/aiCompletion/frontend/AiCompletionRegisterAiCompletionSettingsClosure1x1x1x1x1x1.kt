/*
 * A Boolean callback that flips the AI completion setting in a settings document that is created
 * lazily. It ignores the Boolean it is given.
 */
package fleet.aiCompletion.frontend

import fleet.common.settings.changeInDocument
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

internal class AiCompletionRegisterAiCompletionSettingsClosure1x1x1x1x1x1(
  private val pluginScope: PluginScope,
  private val lazyDocument: LazySettingsDocument,
) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    pluginScope.saga {
      // Read the current value before the document is materialized, then store its negation
      val oldValue = lazyQuerySettingsKey(IsAiCompletionEnabled, lazyDocument)
      val document = lazyDocument.getOrCreateDocument()
      // The write runs in a nested saga once the document exists. It stores the negation of the
      // value read earlier, so a stored true is written back as false.
      pluginScope.saga {
        changeInDocument(IsAiCompletionEnabled, document, !oldValue)
      }
    }
  }
}
