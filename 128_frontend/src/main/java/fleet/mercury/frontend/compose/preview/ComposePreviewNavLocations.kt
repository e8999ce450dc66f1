package fleet.mercury.frontend.compose.preview

import fleet.api.FileAddress
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import kotlinx.serialization.Serializable

/** Where a compose preview view points: an Android preview carries the address of its project root. */
@Serializable
sealed class ComposePreviewNavLocation {
  abstract val targetInfo: ComposePreviewTargetInfo

  @Serializable
  data class Android(
    override val targetInfo: ComposePreviewTargetInfo,
    val sharedProjectRootFileAddress: FileAddress,
  ) : ComposePreviewNavLocation()

  @Serializable
  data class Desktop(override val targetInfo: ComposePreviewTargetInfo) : ComposePreviewNavLocation()
}
