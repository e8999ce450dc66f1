/*
 * Bundles three boolean flags for the new-file action, navigation and collapsable roots.
 */
package fleet.frontend.filetree

data class FilesTreeOptions(
  val allowNewFileAction: Boolean,
  val allowNavigation: Boolean,
  val collapsableRoots: Boolean
)
