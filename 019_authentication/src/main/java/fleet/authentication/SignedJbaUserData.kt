package fleet.authentication

import kotlinx.serialization.Serializable

/**
 * Name and email of the last signed-in user, kept in local storage; the token itself goes to the keychain.
 */
@Serializable
data class SignedJbaUserData(
  val name: String,
  val email: String,
)
