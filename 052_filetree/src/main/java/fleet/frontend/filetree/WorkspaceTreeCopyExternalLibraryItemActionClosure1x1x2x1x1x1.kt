/*
 * Maps an external library tree item to its name, returned as a CharSequence.
 */
package fleet.frontend.filetree

internal object WorkspaceTreeCopyExternalLibraryItemActionClosure1x1x2x1x1x1: ((ExternalLibraryTreeItem) -> CharSequence) {
  override fun invoke(item: ExternalLibraryTreeItem): CharSequence {
    return item.name
  }
}
