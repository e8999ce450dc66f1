/*
 * Combines a FormattingSettings and a set of FormatterApi services into a Pair and changes
 * neither; the Pair has exactly the shape that
 * FormattingSettingsSyncSyncDocumentSpecificSettingsClosure5x2 takes and destructures.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.topology.Service
import fleet.protocol.code.formatter.FormatterApi
import fleet.protocol.code.formatter.FormattingSettings

internal class FormattingSettingsSyncSyncDocumentSpecificSettingsClosure5x1 :
    suspend (FormattingSettings, Set<Service<FormatterApi>>) -> Pair<FormattingSettings, Set<Service<FormatterApi>>> {
    override suspend fun invoke(
        settings: FormattingSettings,
        servicesPerDoc: Set<Service<FormatterApi>>,
    ): Pair<FormattingSettings, Set<Service<FormatterApi>>> =
        settings to servicesPerDoc
}
