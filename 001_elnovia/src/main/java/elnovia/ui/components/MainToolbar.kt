/*
 * Declares a serializable enum with exactly two values, Old and New.
 */
package elnovia.ui.components

import kotlinx.serialization.Serializable

@Serializable
enum class MainToolbar {
  Old,
  New
}
