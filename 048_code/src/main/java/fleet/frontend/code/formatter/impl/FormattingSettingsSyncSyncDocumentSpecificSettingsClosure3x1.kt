/*
 * Returns true only when the document has at least one editor and services finds at least one
 * FormatterApi service for it; if either is empty, the result is false.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.common.services.services
import fleet.protocol.code.formatter.FormatterApi

internal class FormattingSettingsSyncSyncDocumentSpecificSettingsClosure3x1(
    private val document: DocumentEntity,
) : () -> Boolean {
    override fun invoke(): Boolean =
        document.editors.isNotEmpty() && services(FormatterApi, document).isNotEmpty()
}
