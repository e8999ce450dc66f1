/*
 * Defines the closed set of serializable authorizer settings: accept everyone, a waiting list, or
 * OAuth through a given URL.
 */
package fleet.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName values tag each subtype in serialized form.
 */
@Serializable
public sealed class AuthorizerSpec {
  @SerialName(value = "AcceptsEveryone") @Serializable
  public object AcceptsEveryone : AuthorizerSpec()

  @SerialName(value = "OAuthSpec") @Serializable
  public data class OAuthSpec(
    public val authorizerUrl: String,
  ) : AuthorizerSpec()

  @SerialName(value = "WaitingList") @Serializable
  public object WaitingList : AuthorizerSpec()
}
