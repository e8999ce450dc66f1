package fleet.frontend.filetree

import elnovia.Bindings
import elnovia.ReadScope
import elnovia.ui.components.TriggerChordsKey
import elnovia.ui.components.list.SpeedSearchActionIds
import elnovia.ui.components.triggerToShortcut
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.plugins.keymap.frontend.KeymapChange
import fleet.plugins.keymap.frontend.applyBindings
import fleet.plugins.keymap.frontend.parseKeymap
import kotlin.test.Test
import kotlin.test.assertEquals

class IntellijKeymapFileTreeKeysTest {
  @Test
  fun `with the IntelliJ keymap the file tree's Delete and Rename and its speed search's Escape have their keys`() {
    // the bundled keymap of the Keymap setting's "IntelliJ IDEA", as the keymap worker reads it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/intellij.json")!!.readAllBytes().decodeToString()
    val keymap = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX)).groupBy { it.chord }.mapValues { (_, b) -> b.map { it.trigger }.toSet() }
    val scope = ReadScope.withBindings(Bindings.of { set(TriggerChordsKey, keymap) }.capture())
    val actions = listOf(WorkspaceTreeActionId.DeleteFileOrFolder.id, WorkspaceTreeActionIds.InitRename.id, SpeedSearchActionIds.ClearSpeedSearch.id)
    assertEquals(listOf("Delete", "Shift+F6", "Escape"), actions.map { scope.triggerToShortcut(it) })
  }
}
