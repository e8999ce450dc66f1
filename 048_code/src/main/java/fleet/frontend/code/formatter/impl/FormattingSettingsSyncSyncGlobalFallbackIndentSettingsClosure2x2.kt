/*
 * Suspendable callback that takes the currently available formatter services and passes their
 * APIs, along with a fallback formatting settings flow, to keepUpdatingFallbackSettings.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.topology.Service
import fleet.protocol.code.formatter.FormatterApi
import fleet.protocol.code.formatter.FormattingFallbackSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class FormattingSettingsSyncSyncGlobalFallbackIndentSettingsClosure2x2(
  private val fallbackSettingsFlow: StateFlow<FormattingFallbackSettings>,
) : suspend (CoroutineScope, Set<Service<FormatterApi>>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, availableFormatterServices: Set<Service<FormatterApi>>) {
    // Only each service's FormatterApi handle is passed on.
    val formatterApis = availableFormatterServices.map { it.api }
    keepUpdatingFallbackSettings(formatterApis, fallbackSettingsFlow)
  }
}
