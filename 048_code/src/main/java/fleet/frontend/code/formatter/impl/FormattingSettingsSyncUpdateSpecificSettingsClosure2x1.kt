/*
 * Suspendable callback that sends one document's formatting settings to a single formatter API,
 * wrapped in the retry helper from the RPC layer.
 */
package fleet.frontend.code.formatter.impl

import fleet.protocol.code.formatter.FormatterApi
import fleet.protocol.code.formatter.FormattingSettings
import fleet.rpc.core.retry
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

/**
 * The id and settings are fixed at construction, so every invocation resends the same values.
 */
internal class FormattingSettingsSyncUpdateSpecificSettingsClosure2x1(
  private val service: FormatterApi,
  private val docId: UID,
  private val newSettings: FormattingSettings,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    retry {
      service.setFileSpecificSettings(docId, newSettings)
    }
  }
}
