package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.lastFocusedWindowLayoutOrNull
import fleet.frontend.navigation.fileAddress

/** The node that holds the external libraries of a workspace root. */
internal val WorkspaceTreeItem.isLibraryRoot: Boolean
  get() = this is ExternalLibrariesTreeItem

/** One external library below the libraries node. */
internal val WorkspaceTreeItem.isLibraryChild: Boolean
  get() = this is ExternalLibraryTreeItem

/** A file or folder inside an external library. */
internal val WorkspaceTreeItem.isLibraryLeaf: Boolean
  get() = this is FileWorkspaceTreeItem

/**
 * The file of the tab last active in the last focused panel of the last focused window; null when no window is
 * focused or that tab shows no file.
 */
internal val WorkspaceTreeTabEntity.activeEditorFileAddress: FileAddress?
  get() = (lastFocusedWindowLayoutOrNull()?.lastFocusedPanel?.active?.active as? TabEntity)?.fileAddress()

/** [reifyFsEntryForRevealingInFilesTree] of this address. */
internal suspend fun FileAddress.reifyFsEntryForRevealingInFilesTree(): FSEntry? =
  reifyFsEntryForRevealingInFilesTree(this)

/** Reveals [fileAddress] in the files tree of this tab: [reifyAndSetTarget] with this tab. */
internal suspend fun WorkspaceTreeTabEntity.reifyAndSetTarget(fileAddress: FileAddress) =
  reifyAndSetTarget(this, fileAddress)
