/*
 * Holds the decoded claims of an OAuth ID token as a kotlinx.serialization data class, mapping
 * each JSON claim name to a Kotlin property through SerialName.
 */
package fleet.common.oauth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property except linkedEmails has no default, so decoding fails when any other claim is
 * absent, while a missing linked_emails becomes an empty list.
 */
@Serializable
data class OauthIdToken(
    @SerialName("at_hash")
    val atHash: String,
    @SerialName("aud")
    val aud: List<String>,
    @SerialName("auth_time")
    val authTime: Int,
    @SerialName("email")
    val email: String,
    @SerialName("exp")
    val exp: Int,
    @SerialName("first_name")
    val firstName: String,
    @SerialName("last_name")
    val lastName: String,
    @SerialName("full_name")
    val fullName: String,
    @SerialName("iat")
    val iat: Int,
    @SerialName("iss")
    val iss: String,
    @SerialName("jba_login")
    val jbaLogin: String,
    @SerialName("jti")
    val jti: String,
    @SerialName("rat")
    val rat: Int,
    @SerialName("sid")
    val sid: String,
    @SerialName("sub")
    val sub: String,
    @SerialName("user_id")
    val userId: String,
    @SerialName("linked_emails")
    val linkedEmails: List<String> = emptyList(),
)
