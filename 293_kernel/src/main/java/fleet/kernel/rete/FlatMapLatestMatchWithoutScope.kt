@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.kernel.rete

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformLatest

/**
 * For each match, the values of the flow [f] makes of it while the match holds, each as a match of its own: it goes
 * away when the next value comes, when the match it came from goes away, or when a newer match replaces that one.
 * Chosen only when the form whose function takes a scope does not fit.
 */
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("flatMapLatestMatchWithoutScope")
fun <T, R> Flow<Match<T>>.flatMapLatestMatch(f: suspend (T) -> Flow<R>): Flow<Match<R>> =
  transformLatest { match ->
    var last: Match<R>? = null
    try {
      withMatch(match) { value ->
        f(value).collect { item ->
          last?.retract()
          val next = Match(item)
          match.onRetract { next.retract() }
          last = next
          emit(next)
        }
      }
    }
    finally {
      last?.retract()
    }
  }

/**
 * For each match, the matches of the flow [f] makes of it while the match holds; a newer match replaces it.
 * Chosen only when the form whose function takes a scope does not fit.
 */
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("flatMapMatchLatestMatchWithoutScope")
fun <T, R> Flow<Match<T>>.flatMapMatchLatestMatch(f: suspend (T) -> Flow<Match<R>>): Flow<Match<R>> =
  flatMapLatestMatch { value -> f(value) }
