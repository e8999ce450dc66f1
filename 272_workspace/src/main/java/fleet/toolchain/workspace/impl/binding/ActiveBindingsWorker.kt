/*
 * Builds a reactive query over every bind rule that pairs the rule with its owners: the active
 * project roots of its configurators and the hosts holding a document of one of its media types.
 * Each pair is tested against all of the rule's stored conditions. Inside a shared change, a
 * passing pair gains an ActiveToolchainBindEntity if the index finds none for the rule key and the
 * owner's durable id. A failing pair loses any such binding.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.api.HostId
import fleet.api.Os
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentFileEntity
import fleet.common.document.mediaType
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.flatMap
import fleet.kernel.rete.map
import fleet.kernel.shared
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.ToolchainBindRuleEntity
import fleet.toolchain.common.impl.durableId
import fleet.toolchain.common.impl.hostId

// Keeps active toolchain bindings in sync with each rule's conditions for every owning root or host.
suspend fun activeBindingsWorker() {
  each(ToolchainBindRuleEntity)
    .flatMap { rule ->
      val roots = rule.configurators.flatMap { configurator ->
        configurator.getProjectRoots()
      }
      val hosts = rule.mediaTypes.flatMap { mediaType ->
        mediaType.getToolchainOwners()
      }
      (roots + hosts).map { owner -> Pair(owner, rule) }.toSet()
    }
    .map { (owner, rule) ->
      val fulfillsCondition = when (owner) {
        is HostOrRoot.Root -> rule.evalCondition(owner.root, owner.root.fileAddress.hostId)
        is HostOrRoot.Host -> rule.evalCondition(null, owner.hostId)
      }
      Triple(owner, rule, fulfillsCondition)
    }
    .collect { (owner, rule, fulfillsCondition) ->
      change {
        shared {
          if (fulfillsCondition) {
            // Looking up first avoids creating a second binding for the same rule and owner.
            val bind = lookupActiveBinding(owner, rule)
            if (bind == null) {
              ActiveToolchainBindEntity(owner, rule)
            }
          }
          else {
            lookupActiveBinding(owner, rule)?.let { entity -> delete(entity) }
          }
        }
      }
    }
}

private fun lookupActiveBinding(owner: HostOrRoot, rule: ToolchainBindRuleEntity): ActiveToolchainBindEntity? {
  val durableId = owner.durableId
  return entity(ActiveToolchainBindEntity.index, rule.key to durableId)
}

private fun ToolchainBindRuleEntity.evalCondition(projectRoot: SharedProjectRootEntity?,
                                                  host: HostId): Boolean {
  // all() is true when the rule has no condition entities, so such a rule binds every owner it
  // reaches.
  return entities(ToolchainBindConditionEntity.rule, this).all { condition ->
    condition.condition(projectRoot, host)
  }
}

private fun ConfiguratorId.getProjectRoots(): List<HostOrRoot.Root> {
  val projectRoots = entities(SharedProjectRootEntity.configuratorsAttr, this)
  // Project roots that are not active never become owners.
  return projectRoots.filter { entity ->
    entity.isActive
  }.map { entity ->
    HostOrRoot.Root(entity)
  }
}

private fun MediaType.getToolchainOwners(): List<HostOrRoot> {
  val mediaType = this
  return Host.all().filter { host ->
    host.hasDocumentWithBoundMediaType(mediaType) && host.os != Os.Imaginary
  }.map { host ->
    HostOrRoot.Host(host.entity)
  }
}

private fun Host.hasDocumentWithBoundMediaType(mediaType: MediaType): Boolean {
  // A file whose document is null never matches, since the media type compared is non-null.
  return DocumentFileEntity.all().any { documentEntity ->
    documentEntity.fileAddress.hostId == this.hostId && documentEntity.document?.mediaType == mediaType
  }
}
