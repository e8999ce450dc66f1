package fleet.mercury.frontend.util

import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class MutableCharSequenceTrieTest {
  @Test
  fun onlyWholeAddedWordsAreContained() {
    val trie = MutableCharSequenceTrie.charSequenceTrieOf(listOf("func", "funcs", "let"))
    assertTrue(StringBuilder("func") in trie)
    assertTrue("let" in trie)
    assertFalse("fun" in trie)
    assertFalse("lets" in trie)
    assertFalse("" in trie)
  }
}
