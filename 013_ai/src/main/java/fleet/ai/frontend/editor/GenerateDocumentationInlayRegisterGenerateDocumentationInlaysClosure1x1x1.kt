/*
 * Runs an editor's documentation-inlay subscription as a suspending function and, however it ends,
 * including cancellation or an exception, schedules removal of that editor's inlay through the
 * plugin scope.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class GenerateDocumentationInlayRegisterGenerateDocumentationInlaysClosure1x1x1(
  private val eEntity: EditorEntity,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      eEntity.subscribeForGenerateDocumentationInlay()
    }
    finally {
      // Removes the editor's inlay once the subscription ends
      pluginScope.changeAsync {
        // The change runs asynchronously, so the editor entity may no longer exist by then; it is
        // checked before any lookup.
        if (exists(eEntity)) {
          eEntity.findGenerateDocumentationInlay()?.let { delete(it) }
        }
      }
    }
  }
}
