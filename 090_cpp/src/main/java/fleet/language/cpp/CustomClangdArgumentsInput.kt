package fleet.language.cpp

import fleet.common.settings.changeInDocument
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

/**
 * An input for custom clangd arguments.
 *
 * The submitted text is split on single spaces and the parts are stored as the argument list.
 */
internal class CppSettingsCustomUICppUiSettingsClosure2x1x1x1x1x1x1x1(
  private val pluginScope: PluginScope,
  private val lazyDocument: LazySettingsDocument
) : (HandlerScope, String) -> Unit {
  override fun invoke(handlerScope: HandlerScope, text: String) {
    pluginScope.launch {
      // Reading the document suspends, so it happens in the plugin scope and not in the event
      // handler.
      val document = lazyDocument.getOrCreateDocument()
      val customClangdArguments = FleetClangdSettingsKeys.customClangdArguments
      // Splitting on a single space keeps empty parts. For example, "-a  -b" becomes ["-a", "",
      // "-b"], and blank input becomes [""].
      val text = text.split(" ")
      changeInDocument(customClangdArguments, document, text)
    }
  }
}
