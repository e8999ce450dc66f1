package fleet.util.async

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile

/** The first non-null [transform] of an element; null when the flow ends before one is found. */
suspend fun <T, R : Any> Flow<T>.firstNotNull(transform: suspend (T) -> R?): R? {
  var result: R? = null
  takeWhile { element -> transform(element).also { result = it } == null }.collect()
  return result
}
