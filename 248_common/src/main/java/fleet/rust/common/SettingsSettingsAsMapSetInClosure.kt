package fleet.rust.common

// Creates an empty nested map for a key that has none yet.
internal object SettingsSettingsAsMapSetInClosure : (String) -> MutableMap<String, Any?> {
  /**
   * Each call returns a new map, so keys never share one instance.
   */
  override fun invoke(it: String): MutableMap<String, Any?> {
    return mutableMapOf()
  }
}
