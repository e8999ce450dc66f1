/*
 * Lays out the path filter popup header as a padded column: an auto-focused text input with the
 * placeholder "Path" on top, and below it a vertically centred row whose content is
 * GitHistoryTabViewPathFilterPopupClosure2x1x1. The input's text and look come from the model and
 * style given at construction, which are passed straight to textInput on each composition.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.autoFocus
import fleet.compose.theme.testData

import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.core.focusNode
import elnovia.ui.core.getFocusNode

internal class GitHistoryTabViewPathFilterPopupClosure2(private val textInputModel: TextInputModel,
                                                        private val textInputStyle: TextInputStyle) : @Composable (FocusTargetScope) -> Unit {
  @Composable override fun invoke(thisListView: FocusTargetScope) {
    // Column is called on the FocusTargetScope receiver, with 8 dp start and end padding, 4 dp
    // bottom padding and 8 dp between the input and the row.
    thisListView.Column(
      modifier = Modifier.padding(start = 8.dp, bottom = 4.dp, end = 8.dp),
      verticalArrangement = Arrangement.spacedBy(8.dp),
      fillMaxWidth = true,
      content = {
        textInput(textInputModel,
                  modifier = Modifier
                    .autoFocus()
                    .testData(GitLogViewTestKeys.filteringInputFocus, getFocusNode()),
                  placeholder = "Path",
                  style = textInputStyle)

        Row(
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          content = GitHistoryTabViewPathFilterPopupClosure2x1x1
        )
      }
    )
  }
}
