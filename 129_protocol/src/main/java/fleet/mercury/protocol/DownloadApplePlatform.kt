package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/** An Apple platform whose simulator runtime Xcode can download (`xcodebuild -downloadPlatform <name>`). */
@Serializable
enum class DownloadApplePlatform(val platformName: String) {
  IOS("iOS"),
  WATCH_OS("watchOS"),
  TV_OS("tvOS"),
  VISION_OS("visionOS");

  companion object {
    /** The platform named [name], ignoring case; null for an unknown name. */
    fun byName(name: String): DownloadApplePlatform? = entries.firstOrNull { it.platformName.equals(name, ignoreCase = true) }
  }
}
