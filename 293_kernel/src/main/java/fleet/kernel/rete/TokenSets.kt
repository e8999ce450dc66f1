package fleet.kernel.rete

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import fleet.kernel.transactor

/** What one new state of the database did to the matches of a query: those that went away and those that came. */
class TokenSet<out T>(val asserted: List<Match<T>>, val retracted: List<Match<T>>) {
  fun isEmpty(): Boolean = asserted.isEmpty() && retracted.isEmpty()

  override fun toString(): String = "TokenSet(asserted=$asserted, retracted=$retracted)"
}

/**
 * The changes of the matches of the query, one [TokenSet] per new state of the database that changed them,
 * starting with the matches of the current state as asserted.
 */
fun <T> Query<T>.tokenSetsFlow(): Flow<TokenSet<T>> = flow {
  val transactor = currentCoroutineContext().transactor
  val current = LinkedHashMap<T, Match<T>>()
  try {
    transactor.readings { q -> valuesAt(q) }.collect { values ->
      val keep = values.toHashSet()
      val retracted = ArrayList<Match<T>>()
      val it = current.entries.iterator()
      while (it.hasNext()) {
        val e = it.next()
        if (e.key !in keep) {
          e.value.retract()
          retracted.add(e.value)
          it.remove()
        }
      }
      val asserted = values.filter { v -> v !in current }.distinct().map { v -> Match(v).also { current[v] = it } }
      val tokenSet = TokenSet(asserted, retracted)
      if (!tokenSet.isEmpty()) emit(tokenSet)
    }
  }
  finally {
    current.values.forEach { it.retract() }
  }
}

@JvmName("tokenSetsFlowOf")
fun <T> tokenSetsFlow(query: Query<T>): Flow<TokenSet<T>> = query.tokenSetsFlow()

/** A match of [f] of the values of [a] and [b], valid while both are. */
fun <A, B, R> combine(a: Match<A>, b: Match<B>, f: (A, B) -> R): Match<R> {
  val combined = Match(f(a.value, b.value))
  a.onRetract { combined.retract() }
  b.onRetract { combined.retract() }
  return combined
}
