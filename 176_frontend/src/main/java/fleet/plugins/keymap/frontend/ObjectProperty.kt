/*
 * Holds one JSON object property as its unquoted key and value text plus the whitespace around
 * each, so it can be read from a syntax tree, edited through copy and written back in its original
 * layout. fromJsonProperty builds an instance from a PROPERTY node, withDefaults builds one with
 * no nodes, and toJson rebuilds the text from the stored pieces.
 */
package fleet.plugins.keymap.frontend

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

internal data class ObjectProperty(
  val node: SyntaxNode?,
  val beforeKey: String,
  val key: String,
  val keyNode: SyntaxNode?,
  val afterKey: String,
  val beforeValue: String,
  val value: String,
  val valueNode: SyntaxNode?,
  val afterValue: String,
) {
  fun requireKeyOrNull(key: String): ObjectProperty? =
    if (this.key == key) this else null

  /**
   * The colon gets no whitespace of its own, so any spacing around it lives in afterKey and
   * beforeValue; the value is quoted just like the key.
   */
  fun toJson(): String = "$beforeKey${key.quote()}$afterKey:$beforeValue${value.quote()}$afterValue"

  fun isSingleLineCase(): Boolean =
    beforeKey.isEmpty() && afterKey.isEmpty() && beforeValue.isEmpty() && afterValue.isEmpty()

  /**
   * Keeps this key, value and nodes, and takes only the four whitespace strings from another.
   */
  fun copyStyleFromProperty(another: ObjectProperty): ObjectProperty = copy(
    beforeKey = another.beforeKey,
    afterKey = another.afterKey,
    beforeValue = another.beforeValue,
    afterValue = another.afterValue
  )

  companion object {
    fun fromJsonProperty(property: SyntaxNode): ObjectProperty? {
      if (property.type != JsonElementTypes.PROPERTY) {
        return null
      }

      val children = property.children()
        .filterNot { it.type == TokenType.WHITE_SPACE }

      // Key is the first and value the last non-whitespace child, which skips the colon between
      // them; with only one such child, both refer to the same node.
      val key = children.firstOrNull() ?: return null
      val value = children.lastOrNull() ?: return null

      // Only one adjacent whitespace sibling is kept on each side; any other sibling leaves that
      // string empty.
      val beforeKey = key.prevSibling().takeIf { it?.type == TokenType.WHITE_SPACE }
      val afterKey = key.nextSibling().takeIf { it?.type == TokenType.WHITE_SPACE }
      val beforeValue = value.prevSibling().takeIf { it?.type == TokenType.WHITE_SPACE }
      val afterValue = value.nextSibling().takeIf { it?.type == TokenType.WHITE_SPACE }

      return ObjectProperty(
        node = property,
        beforeKey = beforeKey?.text?.toString() ?: "",
        key = key.text.toString().unquote(),
        keyNode = key,
        afterKey = afterKey?.text?.toString() ?: "",
        beforeValue = beforeValue?.text?.toString() ?: "",
        value = value.text.toString().unquote(),
        valueNode = value,
        afterValue = afterValue?.text?.toString() ?: ""
      )
    }

    // The single space before the value makes isSingleLineCase return false for this result.
    fun withDefaults(key: String, value: String): ObjectProperty = ObjectProperty(
      node = null,
      beforeKey = "",
      key = key,
      keyNode = null,
      afterKey = "",
      beforeValue = " ",
      value = value,
      valueNode = null,
      afterValue = ""
    )
  }
}
