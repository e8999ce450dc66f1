/*
 * Declares the workspace tree's TreeFollowingKey, whose values are file addresses.
 */
package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.frontend.ui.following.TreeFollowingKey

internal object WorkspaceTreeKey : TreeFollowingKey<FileAddress>(name = "workspaceTree")
