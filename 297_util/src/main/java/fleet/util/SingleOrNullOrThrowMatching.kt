package fleet.util

/** The only element matching [predicate], or null when none does; more than one match is an error. */
inline fun <T> Iterable<T>.singleOrNullOrThrow(predicate: (T) -> Boolean): T? = filter(predicate).singleOrNullOrThrow()

/** The only element matching [predicate], or null when none does; more than one match is an error. */
inline fun <T> Sequence<T>.singleOrNullOrThrow(crossinline predicate: (T) -> Boolean): T? = filter { predicate(it) }.singleOrNullOrThrow()
