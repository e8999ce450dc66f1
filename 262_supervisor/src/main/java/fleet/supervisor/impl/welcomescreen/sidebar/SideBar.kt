/*
 * Renders the welcome screen's side bar as a list whose selection follows the caller's selection
 * state instead of the list's own state. Reads overlay the caller's key on the default list state,
 * and writes go back into that state and are reported through onSelect. Confirming an item calls
 * onConfirm.
 */
package fleet.supervisor.impl.welcomescreen.sidebar

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.dock.connectors.WelcomeScreenItemKey
import kotlinx.collections.immutable.persistentSetOf
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.state
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.SideBar(
  items: List<ListItem<WelcomeScreenItemKey>>,
  selection: State<WelcomeScreenItemKey?>,
  modifier: Modifier = Modifier,
  onConfirm: ClosureContext.(WelcomeScreenItemKey) -> Unit,
  onSelect: ClosureContext.(WelcomeScreenItemKey) -> Unit,
) {
  boundary {
    val listState = defaultListState()
    // Each read rebuilds the list state from listState plus the current selection value, so the
    // shown selection tracks the caller's State.
    val listState2 = state({
      val current = read(listState)
      // A null selection yields an empty selection set.
      val selectionSet = if(selection.value != null){
        persistentSetOf<Any>(selection.value!!)
      } else {
        persistentSetOf()
      }
      current.copy(selection.value, selectionSet)
    }) { f ->
      listState.update {
        val updated = f(it)
        // report the item that became selected through the list
        onSelect(this@boundary, updated.selection.first() as WelcomeScreenItemKey)
        updated
      }
    }

    val listModel = listModel(items, listState2, ListViewOptions(true, true), { selection ->
      onSelect(selection.first())
    }, {
      onConfirm(it.first())
      // Stops the confirm event from propagating further.
      Propagate.STOP
    })
    listView(listModel, modifier.width(200.dp))
  }
}
