// Stand-in for the TextMate plugin's grammar node: one rule of a grammar with its patterns and repository.
package org.jetbrains.plugins.textmate.language.syntax

import org.jetbrains.plugins.textmate.Constants

/**
 * A grammar rule: its string attributes (name, match, begin, end, …), its child patterns, its
 * repository of named rules and the captures of its match, begin and end. The root node of a grammar
 * knows the table that loaded it, so includes of other grammars resolve through it.
 */
class SyntaxNodeDescriptor internal constructor(
  private val attributes: Map<String, CharSequence>,
  val parentNode: SyntaxNodeDescriptor?,
) {
  var children: List<SyntaxNodeDescriptor> = emptyList()
    internal set
  var repository: Map<String, SyntaxNodeDescriptor> = emptyMap()
    internal set
  var captures: Map<Int, CharSequence> = emptyMap()
    internal set
  var beginCaptures: Map<Int, CharSequence>? = null
    internal set
  var endCaptures: Map<Int, CharSequence>? = null
    internal set
  var applyEndPatternLast: Boolean = false
    internal set
  internal var table: TextMateSyntaxTable? = null

  /** The grammar's scope name (set on a root node). */
  val scopeName: CharSequence?
    @JvmName("scopeNameValue") get() = attributes[Constants.StringKey.SCOPE_NAME.value]

  fun getScopeName(): CharSequence? = scopeName

  fun getStringAttribute(key: Constants.StringKey): CharSequence? = attributes[key.value]

  val root: SyntaxNodeDescriptor get() = generateSequence(this) { it.parentNode }.last()

  override fun toString(): String = "SyntaxNodeDescriptor($attributes)"

  companion object {
    /** The node of a grammar that is not known. */
    @JvmField
    val EMPTY_NODE: SyntaxNodeDescriptor = SyntaxNodeDescriptor(emptyMap(), null)
  }
}
