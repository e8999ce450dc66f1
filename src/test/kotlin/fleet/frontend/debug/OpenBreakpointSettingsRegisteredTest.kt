package fleet.frontend.debug

import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.entity
import fleet.frontend.actions.ActionEntity
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertNotNull

class OpenBreakpointSettingsRegisteredTest {
  // No user could reach a breakpoint's settings (its condition): nothing registered Open Breakpoint Settings.
  @Test
  fun `the debug actions offer Open Breakpoint Settings`() {
    val action = Database().change {
      ContributionScopeImpl(this, PluginScope(DebugPlugin, EmptyCoroutineContext)).installDebugActions()
      entity(ActionEntity.identifierAttr, DebugActionIds.OpenBreakpointSettings.id)
    }
    assertNotNull(action, "the action of Open Breakpoint Settings")
  }
}
