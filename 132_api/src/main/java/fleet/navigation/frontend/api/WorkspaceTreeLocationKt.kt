@file:JvmName("WorkspaceTreeLocationKt")

package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

/**
 * Binds the "workspace" view type id to WorkspaceTreeLocation values.
 */
val WorkspaceTreeViewTypeId: ViewTypeId<WorkspaceTreeLocation> = ViewTypeId("workspace")
