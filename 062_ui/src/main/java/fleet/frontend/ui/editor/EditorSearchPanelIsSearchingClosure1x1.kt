package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.frontend.editor.TextSearchStatus

internal class EditorSearchPanelIsSearchingClosure1x1(
  private val searchStatus: State<TextSearchStatus>,
) : () -> TextSearchStatus {
  override fun invoke(): TextSearchStatus = searchStatus.value
}
