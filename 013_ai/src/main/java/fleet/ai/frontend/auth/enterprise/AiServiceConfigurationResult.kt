/*
 * Models the result of an AI service configuration lookup: success, either not provisioned or
 * provisioned with a configuration and server API, or failure with a message.
 */
package fleet.ai.frontend.auth.enterprise

sealed interface AiServiceConfigurationResult {
  sealed interface Success : AiServiceConfigurationResult {
    data object NotProvisioned : Success

    data class Provisioned(
      val configuration: AiServiceConfiguration, val serverApi: TbeServerApi
    ) : Success
  }

  sealed interface Failure : AiServiceConfigurationResult {
    val message: String

    /**
     * The cause defaults to null, so an error with no underlying exception needs only a message.
     */
    data class GenericError(override val message: String, val cause: Throwable? = null) : Failure
  }
}
