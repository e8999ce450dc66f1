package fleet.language.cpp

import fleet.common.settings.changeInDocument
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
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
    // Reading the document suspends, so it happens in the plugin scope and not in the event
    // handler; each key's text is written after the one before it, in the order typed (the
    // coroutine takes its turn on the lock before it first suspends).
    pluginScope.launch(start = CoroutineStart.UNDISPATCHED) {
      writes.withLock {
        val document = lazyDocument.getOrCreateDocument()
        val customClangdArguments = FleetClangdSettingsKeys.customClangdArguments
        // Splitting on a single space keeps empty parts. For example, "-a  -b" becomes ["-a", "",
        // "-b"], and blank input becomes [""].
        val text = text.split(" ")
        changeInDocument(customClangdArguments, document, text)
      }
    }
  }

  private companion object {
    val writes = Mutex()
  }
}
