/*
 * Pairs a preview target with its module information so both can be passed around as one value.
 */
package fleet.mercury.workspace.compose

import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.protocol.compose.ModuleInfoForComposePreviews

internal data class ComposePreviewCompilationInfo(
  val targetInfo: ComposePreviewTargetInfo,
  val moduleInfo: ModuleInfoForComposePreviews,
)
