package fleet.frontend.code.formatter.impl

import fleet.protocol.code.formatter.FormatterApi
import fleet.protocol.code.formatter.FormattingFallbackSettings
import fleet.rpc.core.retry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/** Sends each new fallback settings value to one formatter service; a newer value cancels an unfinished send. */
internal class FormattingSettingsSyncKeepUpdatingFallbackSettingsClosure2x1x1(
  private val settingsFlow: Flow<FormattingFallbackSettings>,
  private val service: FormatterApi,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    settingsFlow.collectLatest { settings ->
      retry {
        service.setGlobalSettings(settings)
      }
    }
  }
}
