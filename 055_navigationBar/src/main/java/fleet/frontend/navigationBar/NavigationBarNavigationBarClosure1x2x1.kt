/*
 * Renders the navigation bar row for the current file: its path components, then one extra item
 * when a named parent node is present. It uses a relative path when one is available. It counts
 * the items and creates a single popup state that the row's context actions and its content
 * closure both receive. Nothing is shown while no file address is set.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.ast.NodeWithAspect
import fleet.common.fs.relativePath
import fleet.compose.foundation.overrideContextActions
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.statusBarHeight

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.state

internal class NavigationBarNavigationBarClosure1x2x1(
  private val requestEditorFocus: (ClosureContext) -> Unit,
  private val data: State<EditorStatusBarData>,
) : @Composable (ElnoviaContext, State<FileAddress?>, State<NodeWithAspect<PresentableNodeAspect>?>) -> Unit {
  @Composable override fun invoke(
    cellConsumer: ElnoviaContext,
    fileAddress: State<FileAddress?>,
    namedParentAstNodeWithAspect: State<NodeWithAspect<PresentableNodeAspect>?>,
  ) {
    // Returns before any state or memo is created, so a missing address draws nothing at all.
    val fileAddress = fileAddress.value ?: return
    val relativePathComponents = cellConsumer.memo {
      relativePath(fileAddress)?.components
    }
    val absolutePathComponents = fileAddress.path.components
    // Falls back to the absolute path; the leading separator is shown only in that case
    val pathComponents = relativePathComponents ?: absolutePathComponents
    // This is true whenever the absolute components were chosen, for example when relativePath
    // gives null. Lists compare by content here.
    val showLeadingSeparator = pathComponents == absolutePathComponents
    // The pair holds the active item's index (null for none) and the open popup type. It starts
    // with nothing active and no popup.
    val popupState = cellConsumer.state<Pair<Int?, NavigationBarPopupType>> { null to NavigationBarPopupType.None }
    // With 3 path components and a non-null parent node this is 4. It goes to the context actions
    // together with popupState.
    val totalItemsCount = pathComponents.size.let {
      if (cellConsumer.memo { namedParentAstNodeWithAspect.value != null }) it + 1 else it
    }
    cellConsumer.Row(Modifier
                       .height(statusBarHeight)
                       .padding(horizontal = 6.dp)
                       .overrideContextActions(navigationBarContextActions(totalItemsCount, popupState, requestEditorFocus)),
                     verticalAlignment = Alignment.CenterVertically,
                     content = NavigationBarNavigationBarClosure1x2x1x1x1(showLeadingSeparator, popupState, pathComponents,
                                                                           namedParentAstNodeWithAspect, fileAddress, data,
                                                                           requestEditorFocus))
  }
}
