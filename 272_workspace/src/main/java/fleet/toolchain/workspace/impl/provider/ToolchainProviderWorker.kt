/*
 * Runs toolchain providers as reactive workers and stores the toolchains they report. The two
 * workers each launch a job for every provider paired with a project root or a host, and each job
 * runs through retryIfError with five attempts. createOrUpdateToolchains writes the reported
 * descriptions into a shared ProvidedToolchainsEntity keyed by owner and provider. The
 * ToolchainKind extensions turn active bind rules into hosts or project roots.
 */
package fleet.toolchain.workspace.impl.provider

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.flatMap
import fleet.kernel.rete.launchOnEach
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.ProvidedToolchainsEntity
import fleet.toolchain.common.impl.ToolchainBindRuleEntity
import fleet.toolchain.common.impl.getHostId
import fleet.toolchain.common.impl.withProvider
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.logging.KLogger

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

private val logger: KLogger by lazy(ToolchainProviderWorkerLoggerClosure2)

suspend fun projectRootBasedProviderWorker() {
  launchOnEach(
    each(ToolchainProviderEntity).filter(ToolchainProviderWorkerProjectRootBasedProviderWorkerClosure2).flatMap(ToolchainProviderWorkerProjectRootBasedProviderWorkerClosure3)) { (provider, projectRoot) ->
    retryIfError(5, provider.id, ToolchainProviderWorkerProjectRootBasedProviderWorkerClosure4x1(provider, projectRoot))
  }
}

suspend fun hostBasedProviderWorker() {
  // Keeps only providers whose variant is ToolchainProviderEntity.Host.
  launchOnEach(
    each(ToolchainProviderEntity).filter { it.provider is ToolchainProviderEntity.Host }.flatMap(ToolchainProviderWorkerHostBasedProviderWorkerClosure3)) { (provider, host) ->
    retryIfError(5, provider.id, ToolchainProviderWorkerHostBasedProviderWorkerClosure4x1(provider, host))
  }
}

internal suspend fun createOrUpdateToolchains(owner: Entity, provider: ToolchainProviderEntity, toolchains: List<ToolchainDescription>): Unit {
  val providerId = provider.id
  // Each description is copied with its properties tagged by providerId before the transaction
  // starts.
  val toolchains = toolchains.map { toolchain -> toolchain.copy(properties = toolchain.properties.withProvider(providerId)) }
  change {
    val toolchainKind = provider.kind
    shared {
      // The lookup uses the composite index of the owner's durable id and providerId; getRequired
      // means the owner must carry a Durable.id.
      val toolchainsEntity = entity(ProvidedToolchainsEntity.providerIndex, owner.getRequired(Durable.id) to providerId)

      // An existing entity has its toolchain list replaced as a whole rather than merged.
      if (toolchainsEntity != null) {
        set(toolchainsEntity, ProvidedToolchainsEntity.toolchains, toolchains)
      }
      else {
        // A new entity copies the owner's storage key, which getOptional may yield as null.
        ProvidedToolchainsEntity(owner, providerId, toolchainKind, toolchains).also {
          set(it, Durable.storageKeyAttr, owner.getOptional(Durable.storageKeyAttr))
        }
      }
    }
  }
}

/**
 * Host binds resolve through their host id, and root binds through the host of the root's file
 * address. mapNotNull drops binds whose lookup fails, and repeated hosts are kept.
 */
internal val ToolchainKind.activeHostBindings: List<Host>
  get() = entities(ToolchainBindRuleEntity.kind, this)
    .flatMap { entities(ActiveToolchainBindEntity.rule, it) }
    .mapNotNull { bind ->
      when (val owner = bind.boundEntity) {
        is HostOrRoot.Host -> Host.lookup(owner.getHostId())
        is HostOrRoot.Root -> Host.lookup(owner.root.fileAddress.hostId)
      }
    }

/**
 * Only root bindings contribute here; host bindings are dropped.
 */
internal val ToolchainKind.activeProjectBindings: List<SharedProjectRootEntity>
  get() = entities(ToolchainBindRuleEntity.kind, this)
    .flatMap { entities(ActiveToolchainBindEntity.rule, it) }
    .mapNotNull { (it.boundEntity as? HostOrRoot.Root)?.root }

// Runs the block up to n times, logging every failure; stops at the first success.
private suspend fun retryIfError(n: Int, providerId: ToolchainProviderId, block: suspend () -> Unit): Unit =
  coroutineScope {
    var i = 0
    while (i < n) {
      try {
        block()
        break
      }
      catch (exception: Exception) {
        // ensureActive rethrows only if this scope itself is cancelled; any other
        // CancellationException is logged and counted as a failed attempt.
        if (exception is CancellationException) {
          ensureActive()
        }
        logger.error(exception) { "Toolchain provider $providerId failed with exception" }
        // After n failures the function returns normally without rethrowing. With n = 5, the fifth
        // failure ends the loop.
        i++
      }
    }
  }
