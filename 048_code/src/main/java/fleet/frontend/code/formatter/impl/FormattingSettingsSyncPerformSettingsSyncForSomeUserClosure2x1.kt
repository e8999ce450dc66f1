package fleet.frontend.code.formatter.impl

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs the global fallback sync and the per-document sync side by side until cancelled. */
internal class FormattingSettingsSyncPerformSettingsSyncForSomeUserClosure2x1(
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scope.launch { syncGlobalFallbackIndentSettings() }
    scope.launch { syncDocumentSpecificSettings(pluginScope) }
  }
}
