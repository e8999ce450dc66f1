package fleet.language.php

import fleet.php.common.PHP_CONFIGURATOR_ID
import fleet.plugins.smartMode.common.AdhocProjectConfiguration

/**
 * Builds a fresh ad hoc project configuration on each call, pairing the PHP configurator id with
 * the string "intellij".
 */
internal object PhpPluginLoadClosure8 : () -> AdhocProjectConfiguration {
    override fun invoke(): AdhocProjectConfiguration {
        return AdhocProjectConfiguration(
          PHP_CONFIGURATOR_ID,
          "intellij"
        )
    }
}
