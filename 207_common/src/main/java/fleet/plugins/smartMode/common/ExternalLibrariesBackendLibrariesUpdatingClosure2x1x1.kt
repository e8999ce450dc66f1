/*
 * Tests whether a library root has no library referring to it as a regular or hidden root.
 */
package fleet.plugins.smartMode.common

import fleet.common.backend.ExternalLibraryRootEntity

internal object ExternalLibrariesBackendLibrariesUpdatingClosure2x1x1 : (ExternalLibraryRootEntity) -> Boolean {
  override fun invoke(root: ExternalLibraryRootEntity): Boolean = root.used().not()
}
