package fleet.docker.frontend.settings

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.json.parser.jsonParser
import fleet.language.json.parser.singleOrNull
import fleet.schema.common.Checkable
import fleet.util.CancellationToken
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlin.reflect.KClass

/**
 * The path the user typed, seen by the settings value schema as the JSON string it would be stored
 * as: the node is the parsed string literal, and the string itself is its value for the checks.
 */
internal class StringWrapper(private val string: String) : Checkable<SyntaxNode> {
  override val value: SyntaxNode by lazy {
    val root = jsonParser.parse(Text.fromString(Json.encodeToString(String.serializer(), string)),
                                cancellationToken = CancellationToken.NonCancellable).root()
    root.firstChild()?.singleOrNull() ?: root
  }

  override val isNull: Boolean get() = false

  override fun asMap(): List<Checkable.Property<SyntaxNode>>? = null

  override fun asList(): List<Checkable<SyntaxNode>>? = null

  @Suppress("UNCHECKED_CAST")
  override fun <R : Any> asOf(kClass: KClass<R>): R? = if (kClass == String::class) string as R else null
}
