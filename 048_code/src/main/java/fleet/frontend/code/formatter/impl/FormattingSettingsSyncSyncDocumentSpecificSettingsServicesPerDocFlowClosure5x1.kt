/*
 * Returns, on each call, the set of FormatterApi services that services finds for the held
 * document; this is the set type that FormattingSettingsSyncSyncDocumentSpecificSettingsClosure5x1
 * pairs with settings.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.document.DocumentEntity
import fleet.common.services.services
import fleet.common.topology.Service
import fleet.protocol.code.formatter.FormatterApi

internal class FormattingSettingsSyncSyncDocumentSpecificSettingsServicesPerDocFlowClosure5x1(
    private val documentEntity: DocumentEntity,
) : () -> Set<Service<FormatterApi>> {
    override fun invoke(): Set<Service<FormatterApi>> =
        services(FormatterApi, documentEntity)
}
