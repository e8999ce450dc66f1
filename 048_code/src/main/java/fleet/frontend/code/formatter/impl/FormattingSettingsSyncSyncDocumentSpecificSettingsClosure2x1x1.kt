/*
 * Clears all file-specific formatting settings on the single formatter service it holds when
 * invoked as a suspend action; the coroutine scope argument is never used.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.topology.Service
import fleet.protocol.code.formatter.FormatterApi
import kotlinx.coroutines.CoroutineScope

internal class FormattingSettingsSyncSyncDocumentSpecificSettingsClosure2x1x1(
    private val formatter: Service<FormatterApi>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        formatter.api.cleanAllFileSpecificSettings()
    }
}
