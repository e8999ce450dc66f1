/*
 * Finds, per toolchain key, the required root bindings that no provider serves. A query over
 * non-optional ActiveToolchainBindEntity values grouped by key maps to (key, filtered binds)
 * pairs, handed to launchOnEach with MissingToolchainWorkerMissingToolchainWorkerClosure4().
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.queryMany
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.ProvidedToolchainsEntity
import fleet.toolchain.common.impl.durableId
import fleet.toolchain.workspace.impl.provider.ToolchainProviderEntity
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal val logger: KLogger by lazy {
  KLoggers.logger {}
}

suspend fun missingToolchainWorker() {
  queryMany {
    ActiveToolchainBindEntity.all()
      .filter { !it.rule.optional }
      .groupBy { it.key }
      .entries
  }.map { (key, binds) ->
    // a root binding is missing its toolchain when none of the matching providers offers one for it
    key to binds.filter { bind ->
      when (val root = bind.boundEntity) {
        is HostOrRoot.Root -> {
          val providers = entities(ToolchainProviderEntity.kind, bind.rule.kind)
          // all() is true for an empty provider list, so a root with no providers of the rule's
          // kind counts as missing; a provider with no ProvidedToolchainsEntity record yields
          // false, e.g. provider A with empty toolchains and B with no record leave the bind out.
          providers.all { provider ->
            entity(ProvidedToolchainsEntity.providerIndex, root.durableId to provider.id)?.toolchains?.isEmpty() ?: return@all false
          }
        }
        else -> false
      }
    }
  }.launchOnEach(MissingToolchainWorkerMissingToolchainWorkerClosure4())
}
