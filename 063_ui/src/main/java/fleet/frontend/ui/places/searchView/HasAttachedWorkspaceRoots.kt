package fleet.frontend.ui.places.searchView

import fleet.common.fs.SharedWorkspaceRootEntity

/** Whether the workspace has at least one root attached to search in. */
fun hasAttachedWorkspaceRoots(): Boolean = SharedWorkspaceRootEntity.all().isNotEmpty()
