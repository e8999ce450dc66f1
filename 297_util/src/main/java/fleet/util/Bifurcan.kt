package fleet.util

/** A bifurcan persistent list of these elements. */
fun <T> Iterable<T>.toBifurcan(): io.lacuna.bifurcan.List<T> = io.lacuna.bifurcan.List<T>().linear().also { l -> forEach { l.addLast(it) } }.forked()

/** This list with its last element replaced by [value]. */
fun <T> io.lacuna.bifurcan.List<T>.setLast(value: T): io.lacuna.bifurcan.List<T> = set(size() - 1, value)

fun <T> io.lacuna.bifurcan.List<T>.isNotEmpty(): Boolean = size() > 0

fun <T> io.lacuna.bifurcan.List<T>.isEmpty(): Boolean = size() == 0L

fun <T> io.lacuna.bifurcan.List<T>.drop(n: Int): io.lacuna.bifurcan.List<T> = if (n >= size()) io.lacuna.bifurcan.List() else slice(n.toLong(), size())
