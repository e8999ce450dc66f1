package fleet.kernel.rete

import kotlinx.coroutines.currentCoroutineContext
import fleet.kernel.transactor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** A value of a query that appeared ([added] true) or went away ([added] false). */
class Token<out T>(val added: Boolean, val value: T) {
  override fun toString(): String = "Token(${if (added) "+" else "-"}$value)"
}

/**
 * The values of [query] as they come and go: the values of the current state as added tokens, then, on each new
 * state of the transactor of the collecting coroutine, a removed token for each value gone and an added one for
 * each new value.
 */
fun <T> tokensFlow(query: Query<T>): Flow<Token<T>> = flow {
  val transactor = currentCoroutineContext().transactor
  var current: Set<T> = emptySet()
  transactor.readings { q -> query.valuesAt(q) }.collect { read ->
    val values = read.toCollection(LinkedHashSet())
    for (v in current) if (v !in values) emit(Token(false, v))
    for (v in values) if (v !in current) emit(Token(true, v))
    current = values
  }
}
