/*
 * Composable row content that optionally renders an auto-import widget for the editor, then runs
 * the captured builder in an Elnovia context.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.document.EditorEntity
import fleet.frontend.editor.AutoImportWidget
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

internal class EditorFileStatusWithAutoImportClosure1x1(
  private val autoImport: AutoImportWidget?,
  private val builder: @Composable ElnoviaContext.() -> Unit,
  private val editorEntity: EditorEntity,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // With a null widget only the builder runs.
    if (autoImport != null) {
      with(autoImport) {
        // Padding is 6 dp at start and top and 2 dp at end, and the widget call sits inside
        // boundary.
        row.withModifier(Modifier.padding(start = 6.dp, top = 6.dp, end = 2.dp)) {
          boundary {
            autoImportWidget(editorEntity)
          }
        }
      }
    }
    // The builder needs an ElnoviaContext; when the row is not one, ElnoviaContext.Root is passed
    // instead.
    builder((row as? ElnoviaContext) ?: ElnoviaContext.Root)
  }
}
