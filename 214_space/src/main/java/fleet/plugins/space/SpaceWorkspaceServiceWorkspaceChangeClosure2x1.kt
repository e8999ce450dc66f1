/*
 * Suspending callback that passes the account and the property's workspace to workspaceChange.
 */
package fleet.plugins.space

import circlet.rd.api.Rd_Workspace

import kotlinx.coroutines.CoroutineScope

import runtime.reactive.Property

internal class SpaceWorkspaceServiceWorkspaceChangeClosure2x1(
  private val property: Property<Rd_Workspace>,
  private val spaceAccount: SpaceAccount,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The value is read when invoked, so each run uses the property's current workspace, not one
    // captured at construction.
    val workspace = property.value
    workspaceChange(workspace, spaceAccount)
  }
}
