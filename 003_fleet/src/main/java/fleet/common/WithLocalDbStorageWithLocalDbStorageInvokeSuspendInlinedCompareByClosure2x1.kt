/*
 * Compares two LocalStorageKey values by the PluginVersion parsed from each one's version string,
 * using compareValues.
 */
package fleet.common

import fleet.bundles.PluginVersion
import fleet.dock.api.LocalStorageKey

/**
 * Orders local storage keys by version; the legacy version "11" counts as 1.0.0.
 */
class WithLocalDbStorageWithLocalDbStorageInvokeSuspendInlinedCompareByClosure2x1<T> : Comparator<Any?> {
  /**
   * Both arguments must be LocalStorageKey instances, or the cast throws.
   */
  override fun compare(a: Any?, b: Any?) : Int {
    val aV = kotlin.run {
      val version = (a as LocalStorageKey<*>).version
      // For example, a key with version "11" compares equal to a key with version "1.0.0".
      if (version == "11") PluginVersion.fromString("1.0.0")
      else PluginVersion.fromString(version)
    }
    val bV = kotlin.run {
      val version = (b as LocalStorageKey<*>).version
      if (version == "11") PluginVersion.fromString("1.0.0")
      else PluginVersion.fromString(version)
    }
    return compareValues(aV,bV)
  }
}
