package fleet.lang.intellij.common

/** The leading elements of this list that are of type [T]. */
internal inline fun <reified T> List<*>.takeWhileIsInstance(): List<T> =
  takeWhile { it is T }.map { it as T }

/** The trailing elements of this list that are of type [T]. */
internal inline fun <reified T> List<*>.takeLastWhileIsInstance(): List<T> =
  takeLastWhile { it is T }.map { it as T }
