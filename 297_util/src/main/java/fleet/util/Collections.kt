package fleet.util

/** The only element, or null when there is none; more than one is an error. */
fun <T> Iterable<T>.singleOrNullOrThrow(): T? {
  val it = iterator()
  if (!it.hasNext()) return null
  val first = it.next()
  require(!it.hasNext()) { "Expected at most one element, got more: $first, ${it.next()}, ..." }
  return first
}

fun <T> Sequence<T>.singleOrNullOrThrow(): T? = asIterable().singleOrNullOrThrow()

/** The only element matching [predicate], or null when none does; more than one match is an error. */
inline fun <T> Iterable<T>.singleOrNullOrThrow(predicate: (T) -> Boolean): T? = filter(predicate).singleOrNullOrThrow()

/** The only element matching [predicate], or null when none does; more than one match is an error. */
inline fun <T> Sequence<T>.singleOrNullOrThrow(crossinline predicate: (T) -> Boolean): T? = filter { predicate(it) }.singleOrNullOrThrow()

/** Elements while [predicate] holds, and the first one for which it does not. */
fun <T> Sequence<T>.takeWhileInclusive(predicate: (T) -> Boolean): Sequence<T> = sequence {
  for (e in this@takeWhileInclusive) {
    yield(e)
    if (!predicate(e)) break
  }
}

fun <T> Iterable<T>.takeWhileInclusive(predicate: (T) -> Boolean): List<T> = asSequence().takeWhileInclusive(predicate).toList()

inline fun <T> T.letIf(condition: Boolean, f: (T) -> T): T = if (condition) f(this) else this

inline fun <T, U> T.letIfNotNull(value: U?, f: (T, U) -> T): T = if (value != null) f(this, value) else this

fun <T : Comparable<T>> max(a: T, b: T): T = if (a >= b) a else b

fun <T> List<T>.indexOfOrNull(element: T): Int? = indexOf(element).takeIf { it >= 0 }

fun <T> List<T>.asReversedSequence(): Sequence<T> = asReversed().asSequence()
