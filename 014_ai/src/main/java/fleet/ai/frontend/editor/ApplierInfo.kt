/*
 * Holds marker prefixes and key names as compile-time string constants.
 */
package fleet.ai.frontend.editor

internal object ApplierInfo {
  const val SEPARATOR: String = "//SEPARATOR=="
  const val ANCHOR: String =    "//ANCHOR=="

  const val KEY_PATH: String = "path"
  const val KEY_TYPE: String = "type"
}
