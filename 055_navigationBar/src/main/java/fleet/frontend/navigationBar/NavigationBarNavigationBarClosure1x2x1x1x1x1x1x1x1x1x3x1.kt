/*
 * Renders the popup body for one navigation bar segment. A produced cell, null at first, supplies
 * the segment's file-system entry. If a loaded entry no longer exists, a side effect is run on the
 * shared popup state and nothing is drawn. Otherwise the content is drawn under a padded modifier
 * that carries the segment's focus data and a remembered action-context collector, and the content
 * closure receives that same collector.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.produceCell
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.ui.editor.EditorStatusBarData
import kotlin.Pair
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.sideEffect
import elnovia.ui.withModifier

internal class NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x1(
  private val fileAddrAtIndex: FileAddress,
  private val menuType: NavigationBarPopupType,
  private val preferredWidth: Dp,
  private val maxHeight: Dp,
  private val data: State<EditorStatusBarData>,
  private val requestEditorFocus: (ClosureContext) -> Unit,
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(popupBuilder: ElnoviaContext) {
    // The address is passed as the cell's key, and the value stays null until the producer
    // supplies an entry.
    val entryCell = popupBuilder.produceCell(
      fileAddrAtIndex,
      initial = null,
      produce = NavigationBarNavigationBarEntryClosure1x2x1x1x1x1x1x1x1x1x3x1x1(fileAddrAtIndex),
    )
    // A null entry skips the existence check, so the content is still drawn and receives null.
    val fsEntry: FSEntry? = popupBuilder.read(entryCell)

    // Bring the popup to the correct state if the file at index is removed
    if (fsEntry != null && !fsEntry.exists()) {
      popupBuilder.sideEffect(body = NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x1x1(popupState))
      return
    }

    // Remembered so that the modifier and the content share one collector across recompositions.
    val popupActionContextCollector = popupBuilder.remember { ActionContextCollector() }

    val modifier = Modifier.padding(vertical = 4.dp)
      .focusData(NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x1x2(fileAddrAtIndex))
      .actionContextCollector(popupActionContextCollector)

    popupBuilder.withModifier(
      modifier,
      NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x1x3(popupActionContextCollector, menuType, fsEntry,
                                                                 preferredWidth, maxHeight, data, requestEditorFocus),
    )
  }
}
