/*
 * Re-splits a flow of arbitrary text chunks into whole lines, holding back the unfinished last
 * piece until more text or the end arrives.
 */
package fleet.mercury.workspace.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun Flow<String>.lazyJoinToStringThenLines() = flow {
  var currentRemainder = ""

  collect { text ->
    val previous = currentRemainder
    val lines = (previous + text).lines()
    val runningLines = lines.dropLast(1)
    runningLines.forEach { emit(it) }
    currentRemainder = lines.last()
  }

  // The remainder is always emitted, even when empty. For example, chunks "a\nb" then "c\n" yield
  // "a", "bc", and finally "".
  emit(currentRemainder)
}
