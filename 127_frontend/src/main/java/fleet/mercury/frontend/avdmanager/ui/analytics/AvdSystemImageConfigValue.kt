package fleet.mercury.frontend.avdmanager.ui.analytics

import fleet.mercury.protocol.avdmanager.AvdSystemImage

/** The system image traits reported to FUS: its services tag and its primary ABI. */
enum class AvdSystemImageConfigValue(val value: String) {
  GooglePlay("google_play"),
  GoogleApis("google_apis"),
  X86("x86"),
  X86_64("x86_64"),
  ArmeabiV7a("armeabi-v7a"),
  Arm64V8a("arm64-v8a"),
}

/**
 * The config values of this image: "google_play" for Play Store images, else "google_apis" when the
 * tags name Google APIs, then the primary ABI when it is a known one. Unknown traits are left out.
 */
fun AvdSystemImage.reportedConfig(): List<String> {
  val tagList = (identifier?.tags.orEmpty() + tags.split(',', ' ')).map { it.trim().lowercase() }
  val services = when {
    tagList.any { "playstore" in it || "play_store" in it } -> AvdSystemImageConfigValue.GooglePlay
    tagList.any { "google_apis" in it } -> AvdSystemImageConfigValue.GoogleApis
    else -> null
  }
  val abi = AvdSystemImageConfigValue.entries.firstOrNull { it.value == primaryAbiType.trim().lowercase() && it != AvdSystemImageConfigValue.GooglePlay && it != AvdSystemImageConfigValue.GoogleApis }
  return listOfNotNull(services, abi).map { it.value }
}
