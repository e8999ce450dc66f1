package fleet.supervisor.api.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.asOf
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.UniqueDataKey
import elnovia.model.buildAction
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.frontend.actions.ActionEntity
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.Transactor
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class WelcomeRowRenameMenuItemTest {
  // The welcome screen's recent list › ⋯ (or a right click) › Rename: the menu's entry found the window's Rename
  // Workspace… (a registered action of the same id, ranked at the window's data it requires) over the row's own
  // Rename…, whose layer was counted from the context actions above it only, not from the window's data: no field.
  @Test
  fun `the rename entry of a welcome row's menu is the row's own rename`() {
    val windowKey = UniqueDataKey<String>("test.window")
    val ownerKey = UniqueDataKey<String>("test.owner")
    var windowRenamed = false
    val windowRename = buildAction(FleetActionIds.RenameWorkspace.id, "Rename Workspace…") {
      required(windowKey)
      callback { windowRenamed = true }
    }
    val kernel = Transactor()
    kernel.changeBlocking {
      new(ActionEntity) {
        it[ActionEntity.actionAttr] = windowRename
        it[ActionEntity.identifierAttr] = windowRename.identifier
        it[ActionEntity.directShorcutsEnabledAttr] = true
      }
    }
    val collector = ActionContextCollector()
    var context: ActionContext? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(100, 100)
      scene.setContent {
        // the window puts its data first (as the window view does: its layout, the window, the action owner)
        Column(Modifier.focusData { put(ownerKey, "layout"); put(windowKey, "window"); put(ownerKey, "window") }) {
          Box(Modifier.renameAction(RecentWorkspace(1), WorkspaceRenameViewModel()).actionContextCollector(collector))
        }
      }
      scene.render()
      context = collector.collectActionContext()
      scene.close()
    }
    val item = asOf(kernel.lastKnownDb) { ReadScope.empty.ActionMenuItem(FleetActionIds.RenameWorkspace.id, context!!) }!!
    assertEquals("Rename…", item.text)
    asOf(kernel.lastKnownDb) { item.choose(context!!) }
    assertFalse(windowRenamed, "the window's Rename Workspace… ran")
  }
}
