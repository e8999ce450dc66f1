/*
 * Cleanup callback that removes the views recorded in the shared preview state inside an
 * asynchronous change on the plugin scope.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.MutableState
import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope

// Deletes the preview views that still exist.
internal class ListWithPreviewInnerListWithPreviewClosure6(private val previewState: MutableState<List<ViewEntity<*>>>, private val pluginScope: PluginScope) : Function0<Unit> {
  override operator fun invoke() {
    // The list is captured before the async change starts, so views added to the state afterward
    // are not deleted by this call.
    val toDelete = previewState.value
    pluginScope.changeAsync {
      for (view in toDelete) {
        view.takeIfExists()?.let { delete(it) }
      }
    }
  }
}
