package fleet.frontend.filetree

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf
import elnovia.ReadScope
import elnovia.composeAndRun
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import fleet.compose.theme.components.MenuItem
import kotlin.test.Test
import kotlin.test.assertEquals

class WorkspaceTreeNewFileMenuItemTest {
  // The New File entry of the tree's menu was looked up by the New File trigger, so another action on that shortcut
  // (the editor's New File…) could stand in for the tree's own file creation.
  @Test
  fun `the new file entry of the tree's menu is the tree's file creation action`() {
    fun action(id: ActionId, name: String) = Action(
      identifier = id, defaultPresentation = ActionPresentation(name), shortcuts = setOf(CommonTrigger.NewFile),
      presenter = Action.InternalPresenter { _ -> Action.InternalPerform.youDecide(ActionPresentation(name)) { Propagate.STOP } },
    )
    val context = ActionContext()
      .put(CommonDataKeys.contextActions, action(WorkspaceTreeActionIds.InitFileCreation.id, "tree"))
      .put(CommonDataKeys.contextActions, action(ActionId("editor/new-file"), "editor"))
    var items: List<MenuItem> = emptyList()
    asOf(DB.empty()) { composeAndRun({ items = with(WorkspaceTreeActions) { ReadScope.Empty.newContextMenuItems(context) } }) }
    assertEquals(listOf("tree"), items.map { (it as MenuItem.Action).text })
  }
}
