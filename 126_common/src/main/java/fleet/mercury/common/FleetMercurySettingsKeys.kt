/*
 * Declares typed settings keys, each pairing a string id with a default value, a serializer for
 * stored values and the settings locations allowed to hold it. The three Boolean keys default to
 * true and use the HOST location.
 */
package fleet.mercury.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.mercury.protocol.MercurySettings
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

public object FleetMercurySettingsKeys {
  public val autoAddSwiftToXcodeSettingsKey: SettingsKey<Boolean> =
    SettingsKey(
      "xcode.autoadd",
      true,
      Boolean.serializer(),
      locations = enumSetOf(SettingsLocation.HOST),
    )

  val composeResourcesAutoGeneration: SettingsKey<Boolean> =
    SettingsKey(
      "composeResources.autoGeneration",
      true,
      Boolean.serializer(),
      locations = enumSetOf(SettingsLocation.HOST)
    )

  /**
   * Unlike the other keys, this one is limited to the PROJECT location and defaults to System,
   * with its serializer taken from XcodebuildCredentialsProviders.
   */
  val xcodebuildCredentialsProvider: SettingsKey<MercurySettings.XcodebuildCredentialsProviders> =
    SettingsKey(
      "xcodebuild.credentials.provider",
      MercurySettings.XcodebuildCredentialsProviders.System,
      MercurySettings.XcodebuildCredentialsProviders.serializer(),
      locations = enumSetOf(SettingsLocation.PROJECT),
    )

  /**
   * Whether to automatically delete SVG files after convert all to Compose XML action
   */
  val autoDeleteSvgAfterConvertAction: SettingsKey<Boolean> =
    SettingsKey(
      "android.deleteSvgAfterConvertAction",
      true,
      Boolean.serializer(),
      locations = enumSetOf(SettingsLocation.HOST)
    )
}
