// Stand-in for the platform's short unique names of files: just enough of each path's tail to tell equal names apart.
package com.intellij.filename

/** Paths are added with [addPath]; [getShortPath] gives the shortest tail, in whole segments, that no other path shares. */
class UniqueNameBuilder<T>(private val root: String = "", private val separator: String = "/") {
  private val paths = LinkedHashMap<T, List<String>>()

  fun addPath(key: T, path: String) {
    paths[key] = path.removePrefix(root).split('/', '\\').filter { it.isNotEmpty() }
  }

  fun contains(key: T): Boolean = key in paths

  fun size(): Int = paths.size

  fun getShortPath(key: T): String {
    val segments = paths[key] ?: return ""
    for (n in 1..segments.size) {
      val tail = segments.takeLast(n)
      if (paths.none { (k, other) -> k != key && other.takeLast(n) == tail }) return tail.joinToString(separator)
    }
    return segments.joinToString(separator)
  }
}
