package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.asOf
import elnovia.stateCellNoRemember
import elnovia.ui.components.DnDRoot
import elnovia.ui.events.HandlerScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.tabs
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.layout.window.DndTabParentEntityKey
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import fleet.util.openmap.BoundedOpenMap
import elnovia.model.ActionContext
import kotlin.test.Test
import kotlin.test.assertEquals

class TabDroppedOnOtherRowLeavesItsRowTest {
  @Test
  fun `a tab dropped on the other group's row is no longer in its old row`() {
    val kernel = Transactor()
    lateinit var main: TabGroupEntity
    lateinit var other: TabGroupEntity
    lateinit var tab: TabEntity
    kernel.changeBlocking {
      val layout = createWindow().layout() as FleetWindowLayoutEntity
      main = layout.mainPanel.splits.first() as TabGroupEntity
      other = layout.leftPanel.splits.first() as TabGroupEntity
      tab = new(TabEntity::class) { displayName = "a.txt" }
      main.addTab(this, tab, ShowOpts())
    }
    val data = BoundedOpenMap.empty<DnDRoot, Any>().assoc(DraggedTabEntityKey, tab).assoc(DndTabParentEntityKey, main)
    // The first commit's drop handler of a tab row, as the other group's row runs it when the header is dropped there.
    TabGroupViewTabsDndDroppableWrapperClosure2x3(stateCellNoRemember(null) { null }, stateCellNoRemember(null) { null },
                                                  PluginScope(FrontendUiPlugin, kernel), AtomicRef(false), other)
      .invoke(HandlerScope(ActionContext()), data)
    var waited = 0
    while (asOf(kernel.lastKnownDb) { tab.parent } != other && waited++ < 100) Thread.sleep(20)
    assertEquals(listOf(tab), asOf(kernel.lastKnownDb) { other.tabs })
    assertEquals(emptyList(), asOf(kernel.lastKnownDb) { main.tabs }, "the tab still in its old row")
  }
}
