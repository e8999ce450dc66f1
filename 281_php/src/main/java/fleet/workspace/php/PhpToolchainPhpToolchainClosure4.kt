/*
 * Configures a toolchain binding that is tied to the PHP configurator and applies only to project
 * roots marked as Composer projects.
 */
package fleet.workspace.php

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.lookupMeta
import fleet.php.common.PHP_CONFIGURATOR_ID
import fleet.toolchain.workspace.api.ToolchainBindingBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

internal object PhpToolchainPhpToolchainClosure4 : (ToolchainBindingBuilder) -> Unit {
  override fun invoke(builder: ToolchainBindingBuilder) {
    builder.configurator(PHP_CONFIGURATOR_ID)
    builder.condition { x, _ ->
      fun phpEnabled(root: SharedProjectRootEntity): Boolean {
        // Missing metadata, a non-primitive value or a primitive that isn't a boolean all count as
        // false; only a stored true passes.
        return (root.lookupMeta(IS_COMPOSER_PROJECT)?.actualValue as? JsonPrimitive)?.booleanOrNull == true
      }
      // With no project root, the condition is false.
      x != null && phpEnabled(x)
    }
  }
}
