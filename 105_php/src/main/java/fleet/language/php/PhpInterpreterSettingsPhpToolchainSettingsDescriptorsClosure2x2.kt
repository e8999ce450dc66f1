/*
 * Suspending lookup that delegates to findPhpComposer, yielding a PhpTool or null for the file
 * address.
 */
package fleet.language.php

import fleet.api.FileAddress
import fleet.php.common.PhpTool

internal object PhpInterpreterSettingsPhpToolchainSettingsDescriptorsClosure2x2 : suspend (FileAddress) -> PhpTool? {
  override suspend fun invoke(address: FileAddress): PhpTool? =
    findPhpComposer(address)
}
