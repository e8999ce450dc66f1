/*
 * Serializable record pairing a person's name with an email address.
 */
package fleet.git.protocol

import kotlinx.serialization.Serializable

@Serializable
data class VcsAuthor(
  val name: String,
  val email: String,
)
