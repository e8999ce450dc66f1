package fleet.mercury.frontend.kdoctor

import fleet.mercury.protocol.DownloadApplePlatform

/** The download command kdoctor suggests for a missing simulator runtime. */
internal val DOWNLOAD_PLATFORM_REGEX = Regex("""xcodebuild -downloadPlatform (iOS|watchOS|tvOS|visionOS)""")

/** The platform named at the end of a matched download command; iOS when none is named. */
internal fun toDownloadApplePlatform(commandText: String): DownloadApplePlatform {
  val name = DOWNLOAD_PLATFORM_REGEX.find(commandText)?.groupValues?.get(1) ?: commandText.trim().substringAfterLast(' ')
  return DownloadApplePlatform.byName(name) ?: DownloadApplePlatform.IOS
}
