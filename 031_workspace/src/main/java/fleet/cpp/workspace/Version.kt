package fleet.cpp.workspace

private interface Version {
  operator fun compareTo(other: Version): Int
}

/**
 * Pairs a latest version with string-keyed URLs; V must be comparable.
 */
private data class VersionInfo<V : Version>(val latestVersion: V, val urls: Map<String, String>)
