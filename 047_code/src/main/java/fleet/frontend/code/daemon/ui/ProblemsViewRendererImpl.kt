/*
 * Renders the status area of an editor's problems view, branching on whether the editor's document
 * is writable. A read-only document shows only a read-only status. A writable one first needs an
 * analysis status, then shows its display form and, when an entity is linked to the editor, a
 * problems list below it.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.testData
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.ui.editor.ProblemsViewParams
import fleet.frontend.ui.editor.ProblemsViewRenderer
import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.boundary

internal interface ProblemsViewRendererImpl : ProblemsViewRenderer {
  @Composable
  override fun ElnoviaContext.render(parameters: ProblemsViewParams) {
    val editor = parameters.editorEntity
    val editorFile = editor.document
    if (!editorFile.writable) {
      Column(
        modifier = Modifier.nonFocusable(),
        horizontalAlignment = Alignment.End,
      ) {
        mouseBlocker {
          ReadOnlyFileStatus(editor)
        }
      }
      // Returning early means read-only documents never query analysis status.
      return
    }

    // With no analysis status nothing is rendered, not even the problems list.
    val analysisStatus = analysisStatus(editor) ?: return

    val analysisStatusToDisplay = computeStatusForRendering(analysisStatus, editorFile)

    val problemsViewEntity = entityOnNonUniqueAttribute(ProblemsViewEntity.editorAttr, editor)

    // The test data records the raw analysis status, not the value computed for display.
    Column(modifier = Modifier.nonFocusable().testData(ANALYSIS_STATUS_TEST_KEY, analysisStatus.toTestData()), horizontalAlignment = Alignment.End) {
      mouseBlocker {
        editorFileStatus(analysisStatusToDisplay, editor, parameters.requestEditorFocus)
      }
      // When no entity matches the editor attribute, only the status row is shown.
      if (problemsViewEntity != null) {
        boundary {
          problemsListView(editor, problemsViewEntity, parameters.requestEditorFocus)
        }
      }
    }
  }
}
