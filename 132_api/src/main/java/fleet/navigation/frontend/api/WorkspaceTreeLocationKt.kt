/*
 * Declares the "workspace" view type id, typed by WorkspaceTreeLocation.
 */
@file:JvmName("WorkspaceTreeLocationKt")

package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

val workspaceTreeViewTypeId: ViewTypeId<WorkspaceTreeLocation> = ViewTypeId("workspace")
