/*
 * Resolves toolchain descriptions from the entity database, either the single toolchain stored
 * under a key or every toolchain provided for a kind, scoped to a project root, a host, or
 * unscoped. Each kind lookup comes as a pair: a Set read once, and a Query built with queryMany or
 * flatMap. Scoped variants wrap the target in HostOrRoot and pass it to getProvidedToolchains. All
 * variants flatten each provider entity's toolchains and apply toSet, so a description listed by
 * several providers appears once.
 */
package fleet.toolchain.common.api

import com.jetbrains.rhizomedb.entities
import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.lookupMeta
import fleet.common.project.lookupProjectRootMetaEntity
import fleet.common.topology.Host
import fleet.kernel.rete.Query
import fleet.kernel.rete.flatMap
import fleet.kernel.rete.queryMany
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.ProvidedToolchainsEntity
import fleet.toolchain.common.impl.getProvidedToolchains
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.toolchain.protocol.toToolchainDescription

/**
 * Yields null when the root has no meta for the key or its actualValue is null.
 */
public fun ToolchainKey.get(root: SharedProjectRootEntity): ToolchainDescription? {
  return root.lookupMeta(key)?.actualValue?.toToolchainDescription()
}

public fun ToolchainKey.get(hostId: HostId): ToolchainDescription? {
  return lookupProjectRootMetaEntity(hostId, key)?.actualValue?.toToolchainDescription()
}


public fun ToolchainKind.lookup(root: SharedProjectRootEntity): Set<ToolchainDescription> {
  return getProvidedToolchains(HostOrRoot.Root(root), this).flatMap { it.toolchains }.toSet()
}

public fun ToolchainKind.query(root: SharedProjectRootEntity): Query<ToolchainDescription> {
  return queryMany { getProvidedToolchains(HostOrRoot.Root(root), this) }.flatMap {
    it.toolchains.toSet()
  }
}

/**
 * Returns an empty set when Host.lookup finds no host for the id.
 */
public fun ToolchainKind.lookup(hostId: HostId): Set<ToolchainDescription> {
  return Host.lookup(hostId)?.let { host ->
    getProvidedToolchains(HostOrRoot.Host(host.entity), this).flatMap { it.toolchains }.toSet()
  } ?: emptySet()
}

public fun ToolchainKind.query(hostId: HostId): Query<ToolchainDescription> {
  // Chains the host query into the provided-toolchains query, so results follow whichever host the
  // id resolves to.
  return Host.query(hostId).flatMap { getProvidedToolchains(HostOrRoot.Host(it.entity), this) }.flatMap {
    it.toolchains.toSet()
  }
}

public fun ToolchainKind.all(): Set<ToolchainDescription> {
  // Reads every provider entity whose kind attribute equals this kind, with no host or root
  // filter.
  return entities(ProvidedToolchainsEntity.kind, this).flatMap { it.toolchains }.toSet()
}

public fun ToolchainKind.each(): Query<ToolchainDescription> {
  return queryMany { entities(ProvidedToolchainsEntity.kind, this) }.flatMap {
    it.toolchains.toSet()
  }
}
