package fleet.frontend.code.inlineCompletion

import fleet.common.document.DocumentEntity
import fleet.common.settings.changeInDocument
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

internal class InlineCompletionHighlightingSettingsRegisterInlineCompletionHighlightingSettingsClosure1x1x1x1x1x1(
  private val pluginScope: PluginScope,
  private val lazyDocument: LazySettingsDocument,
) : (Boolean) -> Unit {
  /**
   * Each call stores the changed argument as the new value.
   */
  override fun invoke(changed: Boolean) {
    saga(pluginScope) {
      // Reads the value currently stored in the settings document
      val oldValue = IsHighlightingEnabled.lazyQuerySettingsKey(lazyDocument)
      val document: DocumentEntity = lazyDocument.getOrCreateDocument()

      // The write runs in a second saga launched after the old value is read and the document
      // exists.
      saga(pluginScope) {
        IsHighlightingEnabled.changeInDocument(document, changed)
      }
    }
  }
}
