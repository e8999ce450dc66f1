/*
 * For each active toolchain binding, this keeps the stored detected and override toolchain
 * descriptions in step with the toolchains that providers report. defaultToolchainWorker starts
 * maintainDefaultToolchain for every ActiveToolchainBindEntity. That function combines a query of
 * the owner's provided toolchains with a query of its stored meta, and reruns its body whenever
 * either result changes. The body updates the detected value and repairs an override that no
 * longer matches. Writes go through setDetectedToolchain or setOverrideToolchain, which choose
 * root meta or host project meta by owner type, and maybeDelayed holds writes back while a
 * registered provider is still silent.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.entity
import fleet.common.fs.ConfiguratorId
import fleet.common.project.ProjectMetaEntity
import fleet.common.project.lookupMeta
import fleet.common.project.lookupProjectRootMetaEntity
import fleet.common.project.overrideMeta
import fleet.common.project.overrideProjectMeta
import fleet.common.project.setMeta
import fleet.common.project.setProjectMeta
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.ToolchainBindRuleEntity
import fleet.toolchain.common.impl.getHostId
import fleet.toolchain.common.impl.getProvidedToolchains
import fleet.toolchain.common.impl.isFromSettings
import fleet.toolchain.common.impl.providerId
import fleet.toolchain.common.impl.hostId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.toolchain.protocol.toJsonElement
import fleet.toolchain.workspace.impl.provider.ToolchainProviderEntity
import fleet.util.async.catching
import fleet.util.logging.KLogger


internal suspend fun defaultToolchainWorker() {
  launchOnEach(each(ActiveToolchainBindEntity)) {
    maintainDefaultToolchain(it.boundEntity, it.key, it.rule.kind)
  }
}

/**
 * The product of the two queries gives the pair (known, configuredToolchain), so the body sees the
 * provider lists and the stored meta together.
 */
suspend fun maintainDefaultToolchain(owner: HostOrRoot, key: ToolchainKey, kind: ToolchainKind) {
  collect(
    product(
      query {                                             // search for matching toolchains
        // The sort order decides which toolchain ends up first in knownToolchains and therefore
        // becomes the detected default.
        getProvidedToolchains(owner, kind)
          .sortedWith(DefaultToolchainWorkerMaintainDefaultToolchainInvokeInlinedSortedByDescendingClosure2x1())  // sort results
          .map { it.providerId to it.toolchains }         // take only necessary information
      },
      query {
        getToolchainMeta(owner, key)
      }
    )
  ) { (known, configuredToolchain) ->
    val knownProviders = known.map { it.first }.toSet()
    // Flattening keeps the sorted provider order, so the first element is the first toolchain of
    // the highest-sorted provider that reported any.
    val knownToolchains = known.flatMap { it.second }
    // If this closure fails, the failure is logged and the value becomes null, which is then
    // treated like having no detected toolchain.
    val detectedToolchain = catching(
      DefaultToolchainWorkerMaintainDefaultToolchainDetectedToolchainClosure4x1(configuredToolchain)
    ).onFailure {
      logger.warn(it) { "Failed to decode detected toolchain" }
    }.getOrNull()
    val overriddenToolchain = catching(
      DefaultToolchainWorkerMaintainDefaultToolchainOverriddenToolchainClosure4x1(configuredToolchain)
    ).onFailure {
      logger.warn(it) { "Failed to decode overridden toolchain" }
    }.getOrNull()

    val firstKnown = knownToolchains.firstOrNull()
    // With no stored detection and no known toolchains, both sides are null and nothing is
    // written.
    if (detectedToolchain != firstKnown) {
      val providerId = detectedToolchain?.properties?.providerId()
      // Example: detection came from provider P, P is registered but absent from knownProviders,
      // so the write is skipped. A null providerId never delays the write.
      if (!providerId.maybeDelayed(knownProviders)) {
        logger.info { "Updating auto-detected toolchain binding ${key.key} from $detectedToolchain to $firstKnown" }
        setDetectedToolchain(owner, key, firstKnown)
      }
    }

    // nothing to do if there is no override, it is still known,
    // or its provider hasn't reported its toolchains yet
    if (overriddenToolchain == null ||
        overriddenToolchain in knownToolchains ||
        overriddenToolchain.properties.providerId().maybeDelayed(knownProviders)
    ) {
      return@collect
    }

    // match by file address, preferring the toolchains of the override's own provider
    val configuredToolchain = overriddenToolchain.properties.providerId()?.let { providerId ->
      known
        .find { it.first == providerId }
        ?.second
        ?.find { it.fileAddress == overriddenToolchain.fileAddress }
    } ?: knownToolchains.find { it.fileAddress == overriddenToolchain.fileAddress }
    // A null match is still passed to setOverrideToolchain below, which writes null and so clears
    // the stale override.
    if (configuredToolchain == null) {
      logger.warn { "Configured override toolchain $overriddenToolchain is no longer known. Will fall back to default toolchain." }
      // Only a root override that came from settings raises the invalid-setting notification when
      // nothing matches; host overrides and other ones are just cleared by the write below.
      if (overriddenToolchain.properties.isFromSettings && owner is HostOrRoot.Root) {
        change(DefaultToolchainWorkerMaintainDefaultToolchainClosure4x3(key))
      }
    }
    else {
      logger.warn { "Configured override toolchain $overriddenToolchain is no longer known. Alternative $configuredToolchain was selected." }
    }
    setOverrideToolchain(owner, key, configuredToolchain)
  }
}

/**
 * This is true only for a non-null id that is not in given and has a ToolchainProviderEntity.
 * Example: id P, given {Q}, entity for P exists, result true; with no entity for P it is false and
 * the update goes ahead.
 */
private fun ToolchainProviderId?.maybeDelayed(
  given: Set<ToolchainProviderId>,
) = this != null && this !in given && entity(ToolchainProviderEntity.id, this) != null
// delay updates while a registered provider hasn't reported its toolchains yet

private suspend fun setDetectedToolchain(owner: HostOrRoot, key: ToolchainKey, value: ToolchainDescription?) {
  // The root branch passes the binding rule's configuratorId, while the host branch writes project
  // meta without one.
  when (owner) {
    is HostOrRoot.Root -> setMeta(owner.root, key.key, value?.toJsonElement(), key.configuratorId)
    is HostOrRoot.Host -> setProjectMeta(owner.hostId, key.key, value?.toJsonElement())
  }
}

/**
 * This mirrors setDetectedToolchain but uses the override writers, so it touches the override
 * value rather than the detected one.
 */
private suspend fun setOverrideToolchain(owner: HostOrRoot, key: ToolchainKey, value: ToolchainDescription?) {
  when (owner) {
    is HostOrRoot.Root -> overrideMeta(owner.root, key.key, value?.toJsonElement(), key.configuratorId)
    is HostOrRoot.Host -> overrideProjectMeta(owner.hostId, key.key, value?.toJsonElement())
  }
}

/**
 * This is null when no bind rule exists for the key or its rule has zero or several configurators.
 */
private val ToolchainKey.configuratorId: ConfiguratorId?
  get() = (entity(ToolchainBindRuleEntity.key, this))?.configurators?.singleOrNull()

/**
 * A null result reaches both decoding closures as configuredToolchain.
 */
private fun getToolchainMeta(entity: HostOrRoot, key: ToolchainKey): ProjectMetaEntity? = when (entity) {
  is HostOrRoot.Root -> lookupMeta(entity.root, key.key)
  is HostOrRoot.Host -> lookupProjectRootMetaEntity(entity.hostId, key.key)
  else -> null
}
