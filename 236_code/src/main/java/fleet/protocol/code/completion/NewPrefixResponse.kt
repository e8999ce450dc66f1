package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

/**
 * Front end reaction after the prefix changes: keep current completion data or restart the
 * session.
 */
@Serializable
sealed interface NewPrefixResponse {
  /**
   * No need to update completion data in front end.
   * */
  @Serializable
  object Ignore : NewPrefixResponse
  /**
   * Front end should restart completion session.
   * */
  @Serializable
  object Restart : NewPrefixResponse
}
