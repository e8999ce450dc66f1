/*
 * Holds the setting key strings for Android Compose previews, and in Defaults a boolean default
 * for each of the four features they name.
 */
package fleet.mercury.protocol.compose

object ComposePreviewConfig {
  object Defaults {
    const val ENABLE_ANDROID_PREVIEWS_DEFAULT = true
    const val ENABLE_ANDROID_PREVIEWS_IN_COMMON_DEFAULT = true
    const val ANDROID_PREVIEW_DEBUG_PANEL_DEFAULT = false
    /** Controls whether to use the new Android preview engine. */
    const val ANDROID_PREVIEW_ENGINE_V2_DEFAULT = false
  }

  const val ENABLE_ANDROID_PREVIEWS_KEY = "compose.previews.android.enabled"
  const val ENABLE_ANDROID_PREVIEWS_IN_COMMON_KEY = "compose.previews.android.enabledInCommon"
  const val ANDROID_PREVIEW_DEBUG_PANEL_KEY = "compose.previews.android.debugPanel"
  const val ANDROID_PREVIEW_ENGINE_V2_KEY = "compose.previews.android.engine.v2"

  /**
   * Only the two enable keys are collected here; the debug-panel and engine-v2 keys stay outside
   * this set.
   */
  val ALL =
    setOf(
      ENABLE_ANDROID_PREVIEWS_KEY,
      ENABLE_ANDROID_PREVIEWS_IN_COMMON_KEY,
    )
}
