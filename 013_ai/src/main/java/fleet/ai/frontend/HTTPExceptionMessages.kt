/*
 * Holds the title and description pairs shown to the user for HTTP failures; four cases are fixed
 * singletons, while InternalError is built per failure from its status and message.
 */
package fleet.ai.frontend

sealed class HTTPExceptionMessages(
  val title: String,
  val description: String,
) {

  data object AccessProhibited : HTTPExceptionMessages("Failed to log in to JetBrains AI.", "Try to log in again")

  /**
   * The description puts the message first and the status in brackets, so message "timeout" with
   * status 504 gives "timeout (504). Please report an issue".
   */
  class InternalError(status: Int, message: String) : HTTPExceptionMessages("Internal error.", "$message ($status). Please report an issue")

  data object TooManyRequests : HTTPExceptionMessages("JetBrains AI is overloaded.", "Please try again later")

  data object UnavailableForLegalReasons : HTTPExceptionMessages(
    "JetBrains AI is not available in your location.",
    "Please refer to the [JetBrains AI Acceptable Use Policy](https://www.jetbrains.com/legal/docs/terms/jetbrains-ai/acceptable-use/)",
  )

  data object UnprocessableContent : HTTPExceptionMessages(
    "The request violates [JetBrains AI Acceptable Use Policy](https://www.jetbrains.com/legal/docs/terms/jetbrains-ai/acceptable-use/)",
    "",
  )
}
