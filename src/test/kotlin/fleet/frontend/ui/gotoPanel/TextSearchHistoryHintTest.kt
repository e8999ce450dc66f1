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

class TextSearchHistoryHintTest {
  @Test
  fun `the find field's hint names the chord that the bundled keymap binds to the previous history item`() {
    // the window's keymap: the bundled one, as the keymap worker reads it, bound where the find bar binds it for its hint
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val keymap = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX)).groupBy { it.chord }.mapValues { (_, b) -> b.map { it.trigger }.toSet() }
    val scope = ReadScope.withBindings(Bindings.of { set(TriggerChordsKey, keymap) }.capture())
    assertEquals("Search. Use Alt+Up for history.", scope.textSearchQueryPlaceholder(caseSensitive = false, words = false, regex = false))
  }
}
