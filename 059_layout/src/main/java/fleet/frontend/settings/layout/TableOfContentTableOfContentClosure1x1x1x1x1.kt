package fleet.frontend.settings.layout

import elnovia.ui.events.HandlerScope

import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities

/** Opens settings.json, created first when missing, at its start in the window that showed the link. */
internal class TableOfContentTableOfContentClosure1x1x1x1x1(
  private val pluginScope: PluginScope,
  private val getOrCreateDocument: suspend () -> DocumentEntity?,
  private val window: WindowEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    pluginScope.saga {
      val documentEntity = getOrCreateDocument() ?: return@saga
      withEntities(documentEntity) {
        val fileAddress = requireNotNull(getDocumentFileEntity(documentEntity)?.fileAddress) { "fileAddress is not found for settings document" }
        navigate(fileAddress, 0L, ShowOpts(window = window))
      }
    }
  }
}
