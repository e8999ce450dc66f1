package fleet.frontend.ui.gotoPanel

import elnovia.Bindings
import elnovia.ReadScope
import elnovia.ui.components.TriggerChordsKey
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.plugins.keymap.frontend.KeymapChange
import fleet.plugins.keymap.frontend.applyBindings
import fleet.plugins.keymap.frontend.parseKeymap
import kotlin.test.Test
import kotlin.test.assertEquals

class IntellijKeymapSearchHistoryHintTest {
  @Test
  fun `with the IntelliJ keymap the find field's hint names its chord for the previous history item`() {
    // the bundled keymap of the Keymap setting's "IntelliJ IDEA", as the keymap worker reads it, bound where the find bar binds it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/intellij.json")!!.readAllBytes().decodeToString()
    val keymap = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX)).groupBy { it.chord }.mapValues { (_, b) -> b.map { it.trigger }.toSet() }
    val scope = ReadScope.withBindings(Bindings.of { set(TriggerChordsKey, keymap) }.capture())
    assertEquals("Search. Use Alt+Up for history.", scope.textSearchQueryPlaceholder(caseSensitive = false, words = false, regex = false))
  }
}
