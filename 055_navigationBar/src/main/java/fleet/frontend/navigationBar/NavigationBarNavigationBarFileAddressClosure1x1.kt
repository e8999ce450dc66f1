package fleet.frontend.navigationBar

import androidx.compose.runtime.State
import fleet.api.FileAddress
import fleet.frontend.ui.editor.EditorStatusBarData
import elnovia.ElnoviaContext

/** The address of the file the editor shows, whose path the bar lays out; null while it has none. */
internal class NavigationBarNavigationBarFileAddressClosure1x1(
  private val data: State<EditorStatusBarData>,
) : (ElnoviaContext) -> FileAddress? {
  override fun invoke(cell: ElnoviaContext): FileAddress? = data.value.fileAddress
}
