/*
 * Points at a config position, either a whole zipper or an offset range inside another location.
 */
package fleet.schema.frontend.v2

import fleet.schema.common.v2.ConfigZipper

sealed interface ConfigSchemaLocation {
  @JvmInline
  value class Zipper(val domain: ConfigZipper): ConfigSchemaLocation
  data class Range(val whole: ConfigSchemaLocation, val startOffset: Int, val endOffset: Int): ConfigSchemaLocation
}
