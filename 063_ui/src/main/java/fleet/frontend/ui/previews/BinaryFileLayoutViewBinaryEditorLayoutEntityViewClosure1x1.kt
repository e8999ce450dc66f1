/*
 * Renders the placeholder shown instead of a binary file's content. It picks an icon and a message
 * from the file entity's state and passes them to the error view, along with
 * BinaryEditorActionsContent for the action links below.
 */
package fleet.frontend.ui.previews

import fleet.api.errorOrNull
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.ui.navigation.errorViewView
import fleet.frontend.util.fileError
import fleet.kernel.plugins.PluginScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class BinaryFileLayoutViewBinaryEditorLayoutEntityViewClosure1x1(
  private val view: BinaryFileViewEntity,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    val fileAddress = view.fileEntity.fileAddress
    val error = view.fileEntity.lastSeenHash?.errorOrNull()
    // With no error in the last seen hash, the hidden icon is used and sureBinary chooses the
    // text; otherwise the error icon is used, with the fileError message, a newline and the path
    // joined by ", " (for example ["a","b"] gives "a, b").
    val (icon, errorText) = when {
      error == null ->
        IconKeys.EmptyState.hidden to if (view.fileEntity.sureBinary) {
          "The file is not shown because it is binary."
        }
        else {
          "The file is not shown because it has unsupported type and encoding, and might be binary."
        }
      else -> IconKeys.EmptyState.error to fileError(error).plus("\n").plus(fileAddress.path.joinToString())
    }
    context.errorViewView(icon,
                          errorMessage = errorText,
                          contentBuilder = BinaryEditorActionsContent(view, fileAddress, pluginScope)
    )
  }
}
