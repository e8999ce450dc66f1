/*
 * Clears the specific settings for the held document id on every FormatterApi service that all()
 * returns, not only the services tied to that document; the scope goes unused.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.topology.all
import fleet.protocol.code.formatter.FormatterApi
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

internal class FormattingSettingsSyncSyncDocumentSpecificSettingsClosure5x3(
    private val docId: UID,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        clearSpecificSettings(docId, FormatterApi.all().apis())
    }
}
