/*
 * Reads the held document's specific formatting settings afresh on each call and returns whatever
 * specificFormattingSettings gives for that DocumentEntity.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.document.DocumentEntity
import fleet.protocol.code.formatter.FormattingSettings

internal class FormattingSettingsSyncSyncDocumentSpecificSettingsDocSettingsFlowClosure5x1(
    private val documentEntity: DocumentEntity,
) : () -> FormattingSettings {
    override fun invoke(): FormattingSettings =
        documentEntity.specificFormattingSettings()
}
