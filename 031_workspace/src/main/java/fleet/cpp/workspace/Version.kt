/*
 * Versions are ordered by their own compareTo, and VersionInfo pairs the newest version with a
 * string-keyed map of URLs.
 */
package fleet.cpp.workspace

internal interface Version {
  operator fun compareTo(other: Version): Int
}

internal data class VersionInfo<V : Version>(val latestVersion: V, val urls: Map<String, String>)
