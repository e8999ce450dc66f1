package fleet.frontend.code.formatter.impl

import fleet.protocol.code.formatter.FormatterApi
import fleet.rpc.core.retry
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

/** Drops the document-specific settings of [docId] on one formatter service. */
internal class FormattingSettingsSyncClearSpecificSettingsClosure2x1(
  private val service: FormatterApi,
  private val docId: UID,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    retry {
      service.setFileSpecificSettings(docId, null)
    }
  }
}
