/*
 * Renders an editor's problems overlay as a right-aligned, non-focusable column. Read-only
 * documents get only a read-only file status. Writable documents get the analysis status, adjusted
 * for display, and also a problems list when a problems view entity is linked to the editor.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.entity

import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.testData
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.ui.editor.ProblemsViewParams
import fleet.frontend.ui.editor.ProblemsViewRenderer

import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.boundary

class ProblemsViewRendererImpl : ProblemsViewRenderer {
  @Composable
  override fun ElnoviaContext.render(parameters: ProblemsViewParams) {
    val editorEntity = parameters.editorEntity
    // Read-only documents return early and never query the analysis status.
    if (!editorEntity.document.writable) {
      Column(modifier = Modifier.nonFocusable(), horizontalAlignment = Alignment.End) {
        mouseBlocker { ReadOnlyFileStatus(editorEntity) }
      }
      return
    }

    // When there is no analysis status yet, nothing is drawn, not even the column.
    val analysisStatus = analysisStatus(editorEntity) ?: return
    val analysisStatusToDisplay = computeStatusForRendering(analysisStatus, editorEntity.document)
    // The problems view entity is found through its editor attribute, and a null result hides the
    // list.
    val problemsViewEntity = entity(ProblemsViewEntity.editorAttr, editorEntity)
    // The test data records the raw analysis status, not the display-adjusted one.
    Column(modifier = Modifier
             .nonFocusable()
             .testData(ANALYSIS_STATUS_TEST_KEY, analysisStatus.toTestData()),
           horizontalAlignment = Alignment.End) {
      mouseBlocker {
        editorFileStatus(status = analysisStatusToDisplay, editor = editorEntity, requestEditorFocus = parameters.requestEditorFocus)
      }
      problemsViewEntity?.let { problemsViewEntity ->
        boundary {
          problemsListView(editor = editorEntity, entity = problemsViewEntity, requestEditorFocus = parameters.requestEditorFocus)
        }
      }
    }
  }
}
