// Stand-in for the AI platform's cloud request model.
package ai.grazie.model.cloud

enum class AuthType { User, Application, Service }

enum class AuthVersion { V5 }

/** Request headers: each name with one or more values, in insertion order. */
class HeaderCollection(private val values: Map<String, List<String>>) {
  val keys: Set<String> get() = values.keys

  operator fun get(key: String): List<String>? = values[key]

  operator fun plus(other: HeaderCollection): HeaderCollection {
    val merged = LinkedHashMap(values)
    for ((k, v) in other.values) merged[k] = merged[k].orEmpty() + v
    return HeaderCollection(merged)
  }

  companion object {
    fun empty(): HeaderCollection = HeaderCollection(emptyMap())
    fun of(vararg pairs: Pair<String, String>): HeaderCollection =
      HeaderCollection(pairs.groupBy({ it.first }, { it.second }))
  }
}
