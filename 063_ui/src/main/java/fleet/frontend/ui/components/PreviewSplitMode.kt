/*
 * Serializable set of three preview layouts, stored by PreviewSplitModeEntity.
 */
package fleet.frontend.ui.components

import kotlinx.serialization.Serializable

@Serializable
enum class PreviewSplitMode {
  SplitRight,
  SplitDown,
  PreviewOnly
}
