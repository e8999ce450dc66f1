/*
 * Unpacks a pair of settings and formatter services, then calls updateSpecificSettings for the
 * held document id with those settings and the APIs that apis() obtains from the services set.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.topology.Service
import fleet.protocol.code.formatter.FormatterApi
import fleet.protocol.code.formatter.FormattingSettings
import fleet.util.UID

internal class FormattingSettingsSyncSyncDocumentSpecificSettingsClosure5x2(
    private val docId: UID,
) : suspend (Pair<FormattingSettings, Set<Service<FormatterApi>>>) -> Unit {
    override suspend fun invoke(pair: Pair<FormattingSettings, Set<Service<FormatterApi>>>) {
        val (settings, servicesPerDoc) = pair
        updateSpecificSettings(docId, settings, servicesPerDoc.apis())
    }
}
