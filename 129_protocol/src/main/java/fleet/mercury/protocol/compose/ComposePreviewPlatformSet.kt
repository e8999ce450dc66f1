/*
 * Serializable pair of preview platforms; selection() lists primary first, then secondary only
 * when non-null, so a null secondary gives one element.
 */
package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

@Serializable
data class ComposePreviewPlatformSet(
  private val primary: ComposePreviewRunningPlatform,
  private val secondary: ComposePreviewRunningPlatform?,
) {
  fun selection() = listOf(primary) + (if (secondary != null) listOf(secondary) else emptyList())
}
