/*
 * Models one keymap binding as a JSON object with exactly two properties, a key and an action, and
 * keeps the whitespace text around each property so an edited binding can be written back with the
 * same layout. fromJsonObject builds it from a parsed syntax node, and withDefaults builds a fresh
 * one with fixed indentation and no node. copyStyleFromObject carries another binding's layout
 * onto this one's content. toJson then joins the stored pieces back into text in their original
 * order.
 */
package fleet.plugins.keymap.frontend

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

import elnovia.model.Trigger
import elnovia.ui.events.Chord

internal data class BindingObject(val node: SyntaxNode?,
                                  val beforeKeyProperty: String,
                                  val keyProperty: ObjectProperty,
                                  val afterKeyProperty: String,
                                  val beforeTriggerProperty: String,
                                  val triggerProperty: ObjectProperty,
                                  val afterTriggerProperty: String) {

  /**
   * Each whitespace string is written verbatim around its property, and the only comma goes
   * between afterKeyProperty and beforeTriggerProperty. With withDefaults values this gives "{",
   * newline plus six spaces, the key, ",", newline plus six spaces, the action, newline plus four
   * spaces, "}".
   */
  fun toJson(): String =
    "{${beforeKeyProperty}${keyProperty.toJson()}${afterKeyProperty},${beforeTriggerProperty}${triggerProperty.toJson()}${afterTriggerProperty}}"

  /**
   * True only when all four whitespace strings are empty and both properties report single-line,
   * so one non-empty gap is enough to make it false.
   */
  val isSingleLineCase: Boolean
    get() = beforeKeyProperty.isEmpty()
            && keyProperty.isSingleLineCase()
            && afterKeyProperty.isEmpty()
            && beforeTriggerProperty.isEmpty()
            && triggerProperty.isSingleLineCase()
            && afterTriggerProperty.isEmpty()

  /**
   * Keeps this binding's node and property content, takes all four whitespace strings from
   * another, and leaves per-property formatting to copyStyleFromProperty.
   */
  fun copyStyleFromObject(another: BindingObject): BindingObject {
    return copy(
      beforeKeyProperty = another.beforeKeyProperty,
      keyProperty = keyProperty.copyStyleFromProperty(another.keyProperty),
      afterKeyProperty = another.afterKeyProperty,
      beforeTriggerProperty = another.beforeTriggerProperty,
      triggerProperty = triggerProperty.copyStyleFromProperty(another.triggerProperty),
      afterTriggerProperty = another.afterTriggerProperty
    )
  }

  companion object {
    fun fromJsonObject(obj: SyntaxNode): BindingObject? {
      // Anything other than an object with exactly two properties is rejected with null.
      if (obj.type != JsonElementTypes.OBJECT) return null
      val properties = obj.children().filter { it.type == JsonElementTypes.PROPERTY }
      if (properties.count() != 2) return null
      // Properties are assigned by position: the first is treated as the key and the last as the
      // trigger.
      val keyProperty = properties.first()
      val triggerProperty = properties.last()
      // Only a directly adjacent whitespace sibling is kept. Any other neighbour, such as a comma,
      // becomes an empty string.
      val beforeKeyProperty = keyProperty.prevSibling()?.takeIf { it.type == TokenType.WHITE_SPACE }
      val afterKeyProperty = keyProperty.nextSibling()?.takeIf { it.type == TokenType.WHITE_SPACE }
      val beforeTriggerProperty = triggerProperty.prevSibling()?.takeIf { it.type == TokenType.WHITE_SPACE }
      val afterTriggerProperty = triggerProperty.nextSibling()?.takeIf { it.type == TokenType.WHITE_SPACE }

      return BindingObject(obj,
                           beforeKeyProperty = beforeKeyProperty?.text?.toString() ?: "",
                           keyProperty = ObjectProperty.fromJsonProperty(keyProperty)?.requireKeyOrNull("key") ?: return null,
                           afterKeyProperty = afterKeyProperty?.text?.toString() ?: "",
                           beforeTriggerProperty = beforeTriggerProperty?.text?.toString() ?: "",
                           triggerProperty = ObjectProperty.fromJsonProperty(triggerProperty)?.requireKeyOrNull("action") ?: return null,
                           afterTriggerProperty = afterTriggerProperty?.text?.toString() ?: "")
    }

    /**
     * The node is null because the binding does not come from source text. When isUnbind is true,
     * the action is written as trigger.ident.anti() instead of trigger.ident.
     */
    fun withDefaults(key: Chord, trigger: Trigger, isUnbind: Boolean = false): BindingObject {
      return BindingObject(
        node = null,
        beforeKeyProperty = "\n      ",
        keyProperty = ObjectProperty.withDefaults("key", key.toKeymapRepresentation()),
        afterKeyProperty = "",
        beforeTriggerProperty = "\n      ",
        triggerProperty = ObjectProperty.withDefaults("action", if (isUnbind) trigger.ident.anti() else trigger.ident),
        afterTriggerProperty = "\n    ",
      )
    }
  }
}
