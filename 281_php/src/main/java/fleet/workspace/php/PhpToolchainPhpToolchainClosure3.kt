/*
 * Configures a toolchain binding so it applies to PHP media and to the PHP configurator, setting
 * both on the given builder.
 */
package fleet.workspace.php

import fleet.php.common.PHP_CONFIGURATOR_ID
import fleet.php.common.PHP_MEDIA_TYPE
import fleet.toolchain.workspace.api.ToolchainBindingBuilder

internal object PhpToolchainPhpToolchainClosure3 : (ToolchainBindingBuilder) -> Unit {
  override fun invoke(builder: ToolchainBindingBuilder) {
    builder.mediaType(PHP_MEDIA_TYPE)
    builder.configurator(PHP_CONFIGURATOR_ID)
  }
}
