/*
 * Composable box content that draws the commit message input with no line limit and a placeholder
 * naming the shortcut that commits. When an AI feature is present, the input's decoration adds an
 * AI button. Through focus data, that button exposes the editor model and a spinner state, but
 * only while at least one change is selected and there are no conflicts. In that case the input's
 * padding is also rebuilt, with start and end resolved as in left-to-right layout.
 */
package fleet.git.frontend

import fleet.util.letIf

import elnovia.ElnoviaContext

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.LayoutDirection
import fleet.common.ai.aiPresent
import fleet.compose.foundation.focusData
import elnovia.model.CommonTrigger
import elnovia.state
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.simplePlaceholderBuilder
import elnovia.ui.components.textInput
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

/**
 * The two counts are fixed when the closure is built, so a new closure is needed for the focus
 * data to reflect a changed selection or conflict count.
 */
internal class GitChangesTabViewCommitViewClosure1x1x1(
  private val commitEditorModel: EditorModel,
  private val commitEditorData: EditorData,
  private val selectedCount: Int,
  private val conflictsCount: Int,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box:  BoxScope) {
      // The scopes that the view-context layouts give their content are view contexts too.
      with(box) { with((box as? ElnoviaContext) ?: ElnoviaContext.Root) {
          textInput(
              model = commitEditorModel,
              editorData = commitEditorData,
              maxLines = Int.MAX_VALUE,
              placeholder = simplePlaceholderBuilder(
                  "Commit message, press " +
                          "${triggerToShortcut(CommonTrigger.ConfirmDialog)} " +
                          "to commit"
              ),
              decorationBox = {
                  if (aiPresent()) {
                      // One spinner state object goes both to the button and, through the focus
                      // data key, to whoever reads it, so they observe the same value, which
                      // starts as false.
                      val spinner = state { false }
                      aiButtonView(
                          spinner = spinner,
                          selectedCount = selectedCount,
                          conflictsCount = conflictsCount,
                          modifier = Modifier
                              .focusData {
                                  // the commit editor is only exposed while there is something to commit
                                  if (selectedCount > 0 && conflictsCount == 0) {
                                      // With no selection or any conflict, neither key is put, so
                                      // readers of the focus data find no commit editor or
                                      // spinner.
                                      put(GitDataKeys.commitEditorModel, commitEditorModel)
                                      put(GitDataKeys.commitEditorSpinner, spinner)
                                  }
                              },
                      )
                  }
              },
              alignment = Alignment.Top,
              style = defaultTextInputStyle().letIf(aiPresent()) {
                  // Start and end are read with a fixed left-to-right direction, so in a
                  // right-to-left layout the sides are taken as if left-to-right; top and bottom
                  // are kept as they are.
                  val paddings = it.padding
                  it.copy(
                      padding = PaddingValues(
                          paddings.calculateStartPadding(LayoutDirection.Ltr),
                          paddings.calculateTopPadding(),
                          paddings.calculateEndPadding(LayoutDirection.Ltr),
                          paddings.calculateBottomPadding(),
                      )
                  )
              },
          )
      } }
  }
}
