/*
 * Defines the xcodebuild credentials-provider setting key and its two serializable values.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

object MercurySettings {
  const val XCODEBUILD_CREDENTIALS_PROVIDER_KEY = "xcodebuild.credentials.provider"

  @Serializable
  enum class XcodebuildCredentialsProviders {
    System, Xcode
  }
}
