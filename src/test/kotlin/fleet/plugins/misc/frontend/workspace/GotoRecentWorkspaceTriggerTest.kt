package fleet.plugins.misc.frontend.workspace

import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionId
import fleet.frontend.actions.ActionEntity
import fleet.frontend.ui.gotoPanel.factory
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.MiscPlugin
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertNotNull

class GotoRecentWorkspaceTriggerTest {
  // The Recent Workspaces panel showed the shortcut of Recent Files: its trigger named that action, not its own.
  @Test
  fun `the recent workspaces provider's trigger is the action registered with it`() {
    val action = Database().change {
      ContributionScopeImpl(this, PluginScope(MiscPlugin, EmptyCoroutineContext)).registerRecentWorkspacesAction()
      entity(ActionEntity.identifierAttr, GotoRecentWorkspaceProvider.ID.factory!!.trigger as ActionId)
    }
    assertNotNull(action, "the action named by the provider's trigger")
  }
}
