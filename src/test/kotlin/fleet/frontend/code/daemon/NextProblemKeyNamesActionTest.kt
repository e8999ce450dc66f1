package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionId
import elnovia.model.FleetActionIds
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.plugins.keymap.frontend.KeymapChange
import fleet.plugins.keymap.frontend.applyBindings
import fleet.plugins.keymap.frontend.parseKeymap
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class NextProblemKeyNamesActionTest {
  // F2 of the bundled IntelliJ keymap, and the shortcut that the editor's problem cards show beside "Open Problems"
  // (the first commit's EditorFileStatus CardsCollapsed: FleetActionIds.NextError), name Go to Next Problem.
  @Test
  fun `F2 of the IntelliJ keymap and the problem cards' shortcut run Go to Next Problem`() {
    val names = Database().change {
      ContributionScopeImpl(this, PluginScope(FrontendPlugin, EmptyCoroutineContext)).daemonActions()
      val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/intellij.json")!!.readAllBytes().decodeToString()
      val f2 = parseKeymap("""{ "keymap": [ { "key": "f2", "action": "x" } ] }""", KeymapSource.DEFAULT, KeymapOS.LINUX).single().binding.chord
      val f2Actions = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX)).filter { it.chord == f2 }
        .mapNotNull { (it.trigger as? ActionId)?.let { id -> entity(ActionEntity.identifierAttr, id)?.action?.defaultPresentation?.name } }
      f2Actions to listOf(FleetActionIds.NextError.id, FleetActionIds.PrevError.id).map { entity(ActionEntity.identifierAttr, it)?.action?.defaultPresentation?.name }
    }
    assertEquals(listOf("Go to Next Problem") to listOf("Go to Next Problem", "Go to Previous Problem"), names)
  }
}
