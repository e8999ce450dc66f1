/*
 * Builds a suspend function value that jumps to the goimports arguments setting. It gets or
 * creates the settings document, then finds that key or initializes it in the document to obtain
 * an offset. Finally it navigates the given window to that document's file at the offset and
 * returns whatever navigate yields, which may be null.
 */
package fleet.language.go

import fleet.common.document.documentFileEntity
import fleet.common.settings.findOrInitializeInDocument
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.settings.LazySettingsDocument
import fleet.go.common.goImportsArgumentsSettingsKey
import kotlinx.coroutines.CoroutineScope

/** Opens the settings document in the given window at the goimports arguments entry, creating it if needed. */
internal class GoPluginLoadClosure2x1x1x1x1x1x1(
  private val lazyDocument: LazySettingsDocument,
  private val window: WindowEntity,
) : suspend (CoroutineScope) -> ViewEntity<*>? {
  override suspend fun invoke(scope: CoroutineScope): ViewEntity<*>? {
    val document = lazyDocument.getOrCreateDocument()
    val navigationOffset = goImportsArgumentsSettingsKey.findOrInitializeInDocument(document)
    // The `!!` throws if the settings document has no file entity, so navigation happens only for
    // documents backed by a file.
    val fileAddress = document.documentFileEntity!!.fileAddress
    val showOpts = ShowOpts(window = window)
    return navigate(fileAddress, navigationOffset, showOpts)
  }
}
