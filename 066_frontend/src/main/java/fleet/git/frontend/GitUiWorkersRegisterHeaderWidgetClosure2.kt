/*
 * Yields true when the discovery state's repository status is non-empty; a missing state or status
 * yields false.
 */
package fleet.git.frontend

import fleet.git.common.RepositoryDiscoveryState

internal object GitUiWorkersRegisterHeaderWidgetClosure2 : () -> Boolean {
  override fun invoke(): Boolean = RepositoryDiscoveryState.singleOrNull()?.repositoryStatus?.isNotEmpty() ?: false
}
