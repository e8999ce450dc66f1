/*
 * Runs syncDocumentSpecificSettings for the held document and plugin scope only when the Boolean
 * argument is true; on false it does nothing, and the coroutine scope argument goes unused.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class FormattingSettingsSyncSyncDocumentSpecificSettingsClosure3x2(
    private val document: DocumentEntity,
    private val pluginScope: PluginScope,
) : suspend (CoroutineScope, Boolean) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, isAccessible: Boolean) {
        if (isAccessible) {
            syncDocumentSpecificSettings(document, pluginScope)
        }
    }
}
