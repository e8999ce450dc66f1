/*
 * Opens the settings document in an editor at the entry for one key. It gets or creates the
 * document, lets the JSON changer find that key's entry or add one, and then navigates to the
 * document's file at that offset in the given window. The view that navigate yields is returned.
 */
package fleet.frontend.settings.layout

import fleet.common.document.documentFileEntity
import fleet.common.settings.SettingsKey
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.changer.jsonSettingsChanger
import kotlinx.coroutines.CoroutineScope

internal class ComponentsRenderEditInJsonClosure1x1(
    private val lazyDocument: LazySettingsDocument,
    private val key: SettingsKey<*>,
    private val window: WindowEntity
) : suspend (CoroutineScope) -> ViewEntity<*>? {
    override suspend fun invoke(scope: CoroutineScope): ViewEntity<*>? {
        val document = lazyDocument.getOrCreateDocument()
        // The star-projected key is cast unchecked to SettingsKey<Any> so that it can be passed to
        // findOrInitializeInDocument.
        @Suppress("UNCHECKED_CAST")
        val navigationOffset = jsonSettingsChanger.findOrInitializeInDocument(document, key as SettingsKey<Any>)
        // Throws NullPointerException if the document has no file entity.
        val documentFileEntity = document.documentFileEntity!!
        val fileAddress = documentFileEntity.fileAddress
        val opts = ShowOpts(window = window)
        return navigate(fileAddress, navigationOffset, opts)
    }
}
