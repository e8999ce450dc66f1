package fleet.plugins.keymap.frontend

import fleet.frontend.filetree.WorkspaceTreeActionId
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import kotlin.test.Test
import kotlin.test.assertEquals

class BundledKeymapTreeDeleteChordTest {
  private fun chordOf(key: String) =
    parseKeymap("""{ "keymap": [ { "key": "$key", "action": "any" } ] }""", KeymapSource.DEFAULT, KeymapOS.LINUX).single().binding.chord

  @Test
  fun `Delete in the default keymap reaches the file tree's delete`() {
    // the bundled keymap as the keymap worker reads it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val bindings = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX))
    assertEquals(listOf(chordOf("delete")), bindings.filter { it.trigger == WorkspaceTreeActionId.DeleteFileOrFolder.id }.map { it.chord })
  }
}
