// Stand-in for the AI platform's collected completion context.
package ai.grazie.code.features.common.completion.context

/** What kind of context a piece is, by id and display name. */
data class ContextType(val id: String, val name: String)

/** A typed key for values attached to a collected context. */
class ContextKey<T>(val name: String) {
  override fun toString(): String = name
}

/** The code snippet a context holds. */
val CodeSnippetKey: ContextKey<String> = ContextKey("codeSnippet")

/** A piece of text taken from [path] for a completion request, with the values computed for it. */
class CollectedContext<Path>(val path: Path, val content: String, val origin: String, val contextType: ContextType) {
  private val values = HashMap<ContextKey<*>, Any?>()

  fun <T> put(key: ContextKey<T>, value: T) {
    values[key] = value
  }

  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: ContextKey<T>): T? = values[key] as T?

  override fun toString(): String = "CollectedContext($path, ${contextType.id}, ${content.length} chars)"
}
