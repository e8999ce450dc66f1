package fleet.plugins.terraform.common

/**
 * Terraform LS settings kept as nested maps and addressed by dotted paths;
 * the first path segment is dropped and the last one is the key in the innermost map.
 */
@JvmInline
public value class TerraformLsSettings private constructor(
  private val mutableMap: MutableMap<String, Any?>
) {
  constructor() : this(mutableMapOf())

  @Suppress("UNCHECKED_CAST")
  public val data: Map<String, Any>
    get() = mutableMap as Map<String, Any>

  public val map: Map<String, Any>
    get() = data

  /**
   * Returns null when any intermediate map along the path is absent, without creating it.
   */
  public operator fun get(path: String): Any? {
    val (pathSegments, key) = parsePath(path)
    val lastMap = pathSegments.fold(mutableMap) { currentMap, key ->
      @Suppress("UNCHECKED_CAST")
      currentMap[key] as MutableMap<String, Any?>? ?: return null
    }

    return lastMap[key]
  }

  /**
   * Missing intermediate maps are created on the way down, so a first set builds the whole
   * nesting.
   */
  public operator fun set(path: String, value: Any?) {
    val (pathSegments, key) = parsePath(path)
    pathSegments.fold(mutableMap) { currentMap, key ->
      @Suppress("UNCHECKED_CAST")
      currentMap.computeIfAbsent(key) { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>
    }[key] = value
  }

  private fun parsePath(path: String): Pair<MutableList<String>, String> {
    // Only paths listed in terraformLsSettings are accepted; any other path throws
    // IllegalArgumentException.
    require(terraformLsSettings.containsKey(path))
    // Example: "a.b.c" gives segments ["b"] and key "c", so the value lands in map["b"]["c"].
    val pathSegments = path.split(".").drop(1).toMutableList()
    val key = pathSegments.removeLast()
    return pathSegments to key
  }
}
