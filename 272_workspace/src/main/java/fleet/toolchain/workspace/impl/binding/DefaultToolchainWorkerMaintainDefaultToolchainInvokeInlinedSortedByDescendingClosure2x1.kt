/*
 * Sorts provided toolchains by the priority of the provider entity each one references, looked up
 * by provider id.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.entity

import fleet.toolchain.common.impl.ProvidedToolchainsEntity
import fleet.toolchain.workspace.impl.provider.ToolchainProviderEntity

import java.util.Comparator

// Orders by provider priority, highest first; toolchains without a known provider come last.
class DefaultToolchainWorkerMaintainDefaultToolchainInvokeInlinedSortedByDescendingClosure2x1 : Comparator<ProvidedToolchainsEntity> {
  override fun compare(a: ProvidedToolchainsEntity, b: ProvidedToolchainsEntity): Int {
    // The locals are crossed, so aPriority holds b's priority and the result compares priority(b)
    // with priority(a); for example, a=5 and b=10 gives a positive result, which places a after b.
    val aPriority = entity(ToolchainProviderEntity.id, b.providerId)?.priority ?: Int.MIN_VALUE
    val bPriority = entity(ToolchainProviderEntity.id, a.providerId)?.priority ?: Int.MIN_VALUE

    return aPriority.compareTo(bPriority)
  }
}
