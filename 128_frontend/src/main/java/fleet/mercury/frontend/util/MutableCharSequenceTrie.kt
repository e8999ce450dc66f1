package fleet.mercury.frontend.util

/**
 * A set of char sequences kept as a trie, so a lookup compares characters and needs no String of
 * the sequence looked up.
 */
class MutableCharSequenceTrie {
  private class Node {
    val children = HashMap<Char, Node>()
    var isWord = false
  }

  private val root = Node()

  fun add(word: CharSequence) {
    var node = root
    for (c in word) node = node.children.getOrPut(c) { Node() }
    node.isWord = true
  }

  /** True when [word] itself was added, not only a longer word starting with it. */
  operator fun contains(word: CharSequence): Boolean {
    var node = root
    for (c in word) node = node.children[c] ?: return false
    return node.isWord
  }

  companion object {
    fun charSequenceTrieOf(words: Iterable<CharSequence>): MutableCharSequenceTrie =
      MutableCharSequenceTrie().also { trie -> words.forEach(trie::add) }
  }
}
