/*
 * Registers a toolchain binding rule as a contribution. It first finds or creates the shared
 * ToolchainBindRuleEntity for the key. It then runs the caller's builder against an anonymous
 * ToolchainBindingBuilder, whose methods write media types, configurators, the optional flag and
 * condition entities onto that one rule.
 */
package fleet.toolchain.workspace.api

import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.entity
import fleet.api.HostId
import fleet.api.workspace.document.MediaType
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import fleet.toolchain.common.impl.ToolchainBindRuleEntity
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.toolchain.workspace.impl.binding.ToolchainBindConditionEntity

@ContributionPoint
fun ContributionScope.bindToolchain(
  key: ToolchainKey,
  kind: ToolchainKind,
  builder: ToolchainBindingBuilder.() -> Unit,
) {
  // Reuses the rule already bound to this key, which must have the same kind
  val rule = shared {
    // When no entity holds this key, the else branch below creates a new rule.
    val existingRule = entity(ToolchainBindRuleEntity.key, key)
    when (existingRule) {
      is ToolchainBindRuleEntity -> {
        // A kind mismatch throws here, inside shared, so no rule is returned and the builder never
        // runs.
        require(existingRule.kind == kind) { "Cannot bind '$kind' with key '$key', key is already bound with '${existingRule.kind}'" }
        existingRule
      }
      else -> new(ToolchainBindRuleEntity) {
        it[ToolchainBindRuleEntity.key] = key
        it[ToolchainBindRuleEntity.kind] = kind
      }
    }
  }

  // The builder captures the rule and is invoked immediately, so every builder call mutates that
  // same rule.
  object : ToolchainBindingBuilder {
    override fun mediaType(mediaType: MediaType) {
      // Adds to a many-valued attribute, so repeated calls and later contributions for the same
      // key accumulate.
      rule.add(ToolchainBindRuleEntity.mediaTypes, mediaType)
    }

    override fun configurator(configuratorId: ConfiguratorId) {
      rule.add(ToolchainBindRuleEntity.configurators, configuratorId)
    }

    override fun optional() {
      rule[ToolchainBindRuleEntity.optional] = true
    }

    override fun condition(condition: (root: SharedProjectRootEntity?, hostId: HostId) -> Boolean) {
      // Each call creates a separate condition entity pointing back at the rule, so several
      // conditions can attach.
      new(ToolchainBindConditionEntity) {
        it[ToolchainBindConditionEntity.rule] = rule
        it[ToolchainBindConditionEntity.condition] = condition
      }
    }

  }.builder()
}
