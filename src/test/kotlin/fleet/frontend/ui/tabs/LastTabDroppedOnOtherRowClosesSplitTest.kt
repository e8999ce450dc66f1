package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.stateCellNoRemember
import elnovia.ui.components.DnDRoot
import elnovia.ui.events.HandlerScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.openNewSplit
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.layout.window.DndTabParentEntityKey
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import fleet.util.openmap.BoundedOpenMap
import kotlin.test.Test
import kotlin.test.assertEquals

class LastTabDroppedOnOtherRowClosesSplitTest {
  @Test
  fun `the last tab of a split dropped on the other split's row closes the emptied split`() {
    val kernel = Transactor()
    lateinit var layout: FleetWindowLayoutEntity
    lateinit var left: TabGroupEntity
    lateinit var right: TabGroupEntity
    lateinit var tab: TabEntity
    kernel.changeBlocking {
      layout = createWindow().layout() as FleetWindowLayoutEntity
      left = layout.mainPanel.splits.first() as TabGroupEntity
      right = openNewSplit(layout.mainPanel, SplitLayout.Horizontal)
      left.addTab(this, new(TabEntity::class) { displayName = "a.txt" }, ShowOpts())
      tab = new(TabEntity::class) { displayName = "b.txt" }
      right.addTab(this, tab, ShowOpts())
    }
    val data = BoundedOpenMap.empty<DnDRoot, Any>().assoc(DraggedTabEntityKey, tab).assoc(DndTabParentEntityKey, right)
    // The first commit's drop handler of a tab row, as the left split's row runs it when the right one's header is dropped there.
    TabGroupViewTabsDndDroppableWrapperClosure2x3(stateCellNoRemember(null) { null }, stateCellNoRemember(null) { null },
                                                  PluginScope(FrontendUiPlugin, kernel), AtomicRef(false), left)
      .invoke(HandlerScope(ActionContext()), data)
    var waited = 0
    while (asOf(kernel.lastKnownDb) { tab.parent } != left && waited++ < 100) Thread.sleep(20)
    assertEquals(listOf<Any>(left), asOf(kernel.lastKnownDb) { layout.mainPanel.splits }, "the main panel's splits")
  }
}
