/*
 * Describes a virtual device definition as a serializable record whose Category pairs each
 * constant with a readable label.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

@Serializable
data class AvdDefinition(
  val displayName: String,
  val id: String,
  val manufacturer: String,
  val playStore: Boolean,
  val size: String,
  val resolution: String,
  val density: String,
  val category: Category
) {
  /**
   * This empty companion gives other code a place to attach extension functions on
   * AvdDefinition.Companion.
   */
  companion object

  @Serializable
  enum class Category(
    val displayName: String,
  ) {
    PHONE("Phone"),
    TABLET("Tablet"),
    WEAR_OS("Wear OS"),
    DESKTOP("Desktop"),
    TV("TV"),
    AUTOMOTIVE("Automotive"),
    LEGACY("Legacy");

    companion object {
      fun default(): Category = PHONE
    }
  }
}
