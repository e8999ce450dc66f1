package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.Database
import elnovia.ReadScope
import elnovia.model.ActionContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class GotoPanelTabsAfterCloseTest {
  @Test
  fun `the tabs of a goto panel read no base scope once the panel is closed`() {
    val db = Database()
    // The panel as asyncPerformGotoPanelAction makes it.
    val panel = db.change { new(GotoPanel::class, GotoPanelAsyncPerformGotoPanelActionClosure1x2(ActionContext(), "", listOf(GotoLineProvider), this)) }
    val selected = GotoPanelGoToPanelDialogContentActiveBaseProviderStateClosure2x1x3x2x1x2x1x1(panel)
    assertEquals<Any?>(GotoLineProvider, db.read { selected(ReadScope.empty) })
    // Escape closes the panel; its tabs may recompose once more before they leave.
    db.change { delete(panel) }
    assertNull(db.read { selected(ReadScope.empty) })
  }
}
