/*
 * Defines the solution-file indenting rules, built lazily on first use.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.indentingRules

import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNodeType

internal val SlnIndentingRulesSet: IndenterRulesSet by lazy {
  indentingRules {
    // Adds one rule for each of the project, project section, global and global section node
    // types, named after its node type.
    for (node in listOf<SlnNodeType>(SlnNode.PROJECT, SlnNode.PROJECT_SECTION, SlnNode.GLOBAL, SlnNode.GLOBAL_SECTION)) {
      rule("after-$node") {
        startsAt { type == node }
        // The rule's span runs from its node up to, but not including, the node's last leaf.
        endsBefore { lastLeaf() }
      }
    }
  }
}
