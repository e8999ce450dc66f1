package fleet.plugins.themeDesigner.frontend

class KeyTrie(keys: Collection<String>) {
  private val root: TrieNode = TrieNode()

  init {
    keys.forEach(::add)
  }

  fun add(key: String) {
    val segments = key.split('.').toMutableList()
    // Only the trailing run of '@' segments counts as modifiers, but line 14 strips '@' segments
    // from anywhere in the key.
    val modifiers = segments.takeLastWhile { it.startsWith('@') }
    segments.removeAll { it.startsWith('@') } // remove all modifiers from the main branch

    while (segments.isNotEmpty()) { // "foo.bar.baz.@mod" -> add("foo.bar.baz"); add("bar.baz"); add("baz")
      var curNode = root
      for (word in segments) {
        curNode = curNode.getOrCreateChild(word)
      }
      curNode.terminal = true

      val modifierNodes = mutableListOf<TrieNode>()
      // "foo.bar.baz.@replace1.@replace2" -> "foo.bar.baz" => Node(children = { "@replace1": { "@replace2": Node() }, "@replace2": Node() })
      // modifier nodes are shared, so they may have several parents, but it's okay, we won't modify the states
      modifiers.forEach { modifier ->
        val newNode = curNode.getOrCreateChild(modifier)
        // Each earlier modifier also links to this one, so any subset of modifiers can follow in
        // the given order.
        modifierNodes.forEach { node ->
          node.children[modifier] = newNode
        }
        modifierNodes.add(newNode)
      }

      // remove first segment
      segments.removeFirst() // "foo.bar.baz" -> "bar.baz"
    }
  }

  fun removeAll(prefix: String) {
    val segments = prefix.split('.').toMutableList()
    segments.removeAll { it.startsWith('@') }

    if (segments.isEmpty()) {
      root.terminal = false
      root.children.clear()
      return
    }

    // Only the subtree under the final segment is dropped; that node's own parent stays, even if
    // it becomes childless.
    val lastSegment = segments.removeLast()
    var curNode: TrieNode? = root
    for (word in segments) {
      if (curNode == null)
        break
      curNode = curNode.children[word]
    }
    curNode?.children?.remove(lastSegment)
  }

  // children of the matched node are returned relative, with an extra dot
  fun getVariantsByPrefix(prefix: String): List<String> {
    val segments = prefix.split('.')
    // split never returns an empty list, so this never fires; "" gives [""] and lists the root's
    // children.
    if (segments.isEmpty())
      return emptyList()

    // [foo, bar] -> trie["foo"]
    var curNode = root
    val middleSegments = segments.dropLast(1)
    for (segment in middleSegments) {
      curNode = curNode.children[segment] ?: return emptyList()
    }

    // if the last segment names an existing node,
    // its children are suggested as well, after the siblings
    // [foo, bar] -> trie["foo"]["bar"]["@mod"] -> then suggest ".@mod" ...
    val lastSegment = segments.last()
    // An unmatched last segment still yields all siblings, so a partial word gets every candidate
    // at that level.
    val node = curNode.children[lastSegment] ?: return curNode.children.keys.toList()
    val modifiers = node.children.keys.map { ".$it" }

    return curNode.children.keys.toList() + modifiers
  }

  private data class TrieNode(var terminal: Boolean = false, val children: MutableMap<String, TrieNode> = mutableMapOf()) {
    fun getOrCreateChild(word: String): TrieNode {
      // Ordinary map, so children come back in insertion order.
      if (children[word] == null) {
        children[word] = TrieNode()
      }
      return children[word]!!
    }
  }
}
