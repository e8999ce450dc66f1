/*
 * Gives option labels for the settings document. It ignores the document and returns the ClickMode
 * label map with its keys typed as Any.
 */
package fleet.frontend.filetree

import fleet.frontend.settings.LazySettingsDocument

internal class WorkspaceTreeViewWorkspaceTreeViewExtClosure4x2x1x1(
  private val clickModeMapping: Map<WorkspaceTreeSettingsKeys.ClickMode, String>
) : (LazySettingsDocument) -> Map<Any, String> {
  override fun invoke(document: LazySettingsDocument): Map<Any, String> = clickModeMapping as Map<Any, String>
}
