/*
 * Registers an external reformat-on-save tool by creating an ExternalReformatToolEntity in the
 * contribution scope, with the given tool and identifier stored as its attributes.
 */
@file:JvmName("ExternalReformatToolKt")

package fleet.workspace.code.formatter

import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.code.formatter.ExternalReformatToolEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
public fun ContributionScope.registerReformatOnSaveTool(
  tool: ExternalReformatTool,
  identifier: String,
): Unit {
  withDefaultPart(2) {
    val type = ExternalReformatToolEntity
    val tool = tool
    val identifier = identifier
    // Both attributes are set inside the creation block, so the entity is created already holding
    // the tool and its identifier.
    new_(type) {
      it.set(ExternalReformatToolEntity.toolAttr, tool)
      it.set(ExternalReformatToolEntity.identifierAttr, identifier)
    }
  }
}
