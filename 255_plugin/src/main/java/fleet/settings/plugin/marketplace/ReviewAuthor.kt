/*
 * Serializable author record nested in each review, holding only a name.
 */
package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

@Serializable
data class ReviewAuthor(
  val name: String
)
