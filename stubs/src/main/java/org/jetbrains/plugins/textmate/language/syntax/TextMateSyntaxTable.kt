// Stand-in for the TextMate plugin's syntax table: the loaded grammars by root scope name.
package org.jetbrains.plugins.textmate.language.syntax

import com.intellij.util.containers.Interner
import org.jetbrains.plugins.textmate.Constants
import org.jetbrains.plugins.textmate.plist.Plist
import java.util.concurrent.ConcurrentHashMap

class TextMateSyntaxTable {
  private val rules = ConcurrentHashMap<String, SyntaxNodeDescriptor>()

  /** Builds the grammar of [plist] and keeps it under its scope name, which is returned (null without one). */
  fun loadSyntax(plist: Plist, interner: Interner<CharSequence>): CharSequence? {
    val scopeName = plist.getString(Constants.StringKey.SCOPE_NAME.value) ?: return null
    val root = buildNode(plist, null, interner)
    root.table = this
    rules[scopeName] = root
    return interner.intern(scopeName)
  }

  /** The grammar of [scopeName], or [SyntaxNodeDescriptor.EMPTY_NODE] when none is loaded. */
  fun getSyntax(scopeName: CharSequence): SyntaxNodeDescriptor = rules[scopeName.toString()] ?: SyntaxNodeDescriptor.EMPTY_NODE

  fun clear() = rules.clear()

  private fun buildNode(plist: Plist, parent: SyntaxNodeDescriptor?, interner: Interner<CharSequence>): SyntaxNodeDescriptor {
    val attributes = HashMap<String, CharSequence>()
    for (key in Constants.StringKey.entries) {
      plist.getString(key.value)?.let { attributes[key.value] = if (key == Constants.StringKey.NAME || key == Constants.StringKey.CONTENT_NAME) interner.intern(it) else it }
    }
    val node = SyntaxNodeDescriptor(attributes, parent)
    node.children = plist.getList("patterns").filterIsInstance<Plist>().map { buildNode(it, node, interner) }
    node.repository = plist.getPlist("repository")?.entries
      ?.mapNotNull { (name, value) -> (value as? Plist)?.let { name to buildNode(it, node, interner) } }
      ?.toMap() ?: emptyMap()
    node.captures = readCaptures(plist.getPlist("captures"), interner) ?: emptyMap()
    node.beginCaptures = readCaptures(plist.getPlist("beginCaptures"), interner)
    node.endCaptures = readCaptures(plist.getPlist("endCaptures"), interner)
    node.applyEndPatternLast = plist["applyEndPatternLast"].let { it == true || it == 1L || it == "1" }
    return node
  }

  private fun readCaptures(plist: Plist?, interner: Interner<CharSequence>): Map<Int, CharSequence>? =
    plist?.entries?.mapNotNull { (group, value) ->
      val name = (value as? Plist)?.getString("name") ?: return@mapNotNull null
      group.toIntOrNull()?.let { it to interner.intern(name) }
    }?.toMap()
}
