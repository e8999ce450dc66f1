package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import fleet.frontend.FrontendPlugin
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.plugins.keymap.frontend.KeymapChange
import fleet.plugins.keymap.frontend.applyBindings
import fleet.plugins.keymap.frontend.parseKeymap
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class GotoActionKeymapShortcutTest {
  // The Actions popup showed no chord for Save File: its row looked up only the action's id (ActionId "save-file"),
  // while the keymap binds Ctrl+S to the trigger the action is bound by (CommonTrigger "save-file").
  @Test
  fun `an action's row finds the chord the keymap binds to its shortcut trigger`() {
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val keymap = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX)).groupBy { it.chord }.mapValues { (_, b) -> b.map { it.trigger }.toSet() }
    val save = buildAction(ActionId("save-file"), "Save File") {
      shortcut(CommonTrigger.SaveFile)
      callback { }
    }
    val (_, all) = asOf(Transactor().lastKnownDb) {
      getActions(PluginScope(FrontendPlugin, EmptyCoroutineContext), ActionContext().put(CommonDataKeys.contextActions, save)) { true }(GotoMatcher("Save File"))
    }
    // the row's lookup (actionListCell), against the window's keymap as its TriggerShortcuts reads it
    val item = all.single()
    val shortcuts = (item.identifiers + item.aliases).mapNotNull { t -> keymap.filterValues { t in it }.keys.map { it.presentableText() }.firstOrNull() }
    assertEquals(listOf("Ctrl+S"), shortcuts)
  }
}
