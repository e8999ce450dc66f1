/*
 * The two directions, Forward and Backward, can be serialized.
 */
package elnovia.ui.components.list

import kotlinx.serialization.Serializable

@Serializable
enum class Direction {
  Forward,
  Backward,
}
