/*
 * Holds a serializable width and height pair, printed as "width x height" (for example "1920 x
 * 1080").
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

@Serializable
data class Resolution(val width: Int, val height: Int) {
  override fun toString(): String = "$width x $height"
}
