/*
 * Extension helpers read the server host and the current user's name and id from a
 * WorkspaceManager, and an account's API service.
 */
package fleet.plugins.space

import circlet.platform.client.ApiService
import circlet.workspaces.WorkspaceManager

import java.net.URI

fun WorkspaceManager.hostName() = URI(wsConfig.server).host

fun WorkspaceManager.fullName(): String =
  "${currentWorkspace.me.value.name.firstName} ${currentWorkspace.me.value.name.lastName}"

fun WorkspaceManager.profileId(): String = currentWorkspace.me.value.id

fun SpaceAccount.api(): ApiService = workspaceManager.currentWorkspace.client.api
