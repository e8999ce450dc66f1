package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

/**
 * Where a compose preview is rendered.
 */
@Serializable
enum class ComposePreviewRunningPlatform {
  Android,
  Desktop,
}
