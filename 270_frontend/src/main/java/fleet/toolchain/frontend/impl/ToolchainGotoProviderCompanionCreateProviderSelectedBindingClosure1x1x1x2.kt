/*
 * Function object mapping a shared project root to the active toolchain binding entities found for
 * it by ActiveToolchainBindEntity.byProjectRoot.
 */
package fleet.toolchain.frontend.impl

import fleet.common.fs.SharedProjectRootEntity
import fleet.toolchain.common.impl.ActiveToolchainBindEntity

internal object ToolchainGotoProviderCompanionCreateProviderSelectedBindingClosure1x1x1x2 : (SharedProjectRootEntity) -> Iterable<ActiveToolchainBindEntity> {
  override fun invoke(root: SharedProjectRootEntity): Iterable<ActiveToolchainBindEntity> {
    return ActiveToolchainBindEntity.byProjectRoot(root)
  }
}
