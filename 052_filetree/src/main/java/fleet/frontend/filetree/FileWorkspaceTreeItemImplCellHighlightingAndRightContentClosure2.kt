/*
 * A suspend body that, only while the deepest entry exists, merges each extender's right-content
 * state into one list for the shared state; a missing entry leaves that state untouched.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.frontend.filetree.fsentry.internal.FSEntry

import kotlinx.coroutines.CoroutineScope

// Collects the right content of all extenders, highest priority first, into the given state
internal class FileWorkspaceTreeItemImplCellHighlightingAndRightContentClosure2(
  private val deepestEntry: FSEntry,
  private val extenderEntities: Set<FilesTreeCellExtenderEntity>,
  private val rightContentState: MutableState<List<RightContentData>?>,
  private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (deepestEntry.exists()) {
      val states = extenderEntities.sortedByDescending { it.priority }.map {
        it.extender.rightContentData(fileAddress)
      }
      if (states.isEmpty()) {
        rightContentState.value = null
      }
      else {
        // snapshotFlow re-emits whenever a read state changes, and collect runs until the scope is
        // cancelled; null states and null values are dropped, keeping priority order.
        snapshotFlow { states.mapNotNull { it?.value } }.collect { rightContentState.value = it }
      }
    }
  }
}
