/*
 * Wraps a JSON syntax node as a Checkable so that schema checks can read it as null, an object, an
 * array or a scalar. Object properties and array items are wrapped in turn, so a check can walk
 * the whole tree from one wrapped root. The class is private, so asCheckable is the only way to
 * build one.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.json.parser.asJsonBoolean
import fleet.language.json.parser.asJsonDouble
import fleet.language.json.parser.asJsonFloat
import fleet.language.json.parser.asJsonInt
import fleet.language.json.parser.asJsonLong
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.jsonArrayItemsCursor
import fleet.language.json.parser.jsonObjectPropertiesCursorOrNull
import fleet.schema.common.Checkable
import kotlin.reflect.KClass

private class CheckableTreeNode(
  override val value: SyntaxNode,
) : Checkable<SyntaxNode> {

  /**
   * Only a literal null token counts; a node of any other type, including a missing value, is not
   * null.
   */
  override val isNull: Boolean
    get() = value.type == JsonElementTypes.NULL_LITERAL

  /**
   * A node that is not an object gives null rather than an empty list; a property whose key node
   * has no parent throws.
   */
  override fun asMap(): List<Checkable.Property<SyntaxNode>>? =
    value.jsonObjectPropertiesCursorOrNull()
      ?.map { property ->
        Checkable.Property(property.keyNode.parent()!!, property.keyNode.asCheckable(), property.valueNode.asCheckable())
      }
      ?.toList()

  override fun asList(): List<Checkable<SyntaxNode>>? =
    value.jsonArrayItemsCursor()
      ?.map(::CheckableTreeNode)
      ?.toList()

  /**
   * Only these six classes are converted; any other class gives null, and so does a result that
   * does not fit R.
   */
  override fun <R : Any> asOf(kClass: KClass<R>): R? =
    when (kClass) {
      String::class -> value.asJsonString()
      Int::class -> value.asJsonInt()
      Long::class -> value.asJsonLong()
      Float::class -> value.asJsonFloat()
      Double::class -> value.asJsonDouble()
      Boolean::class -> value.asJsonBoolean()
      else -> null
    } as? R
}

fun SyntaxNode.asCheckable(): Checkable<SyntaxNode> = CheckableTreeNode(this)
