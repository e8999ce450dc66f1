package fleet.language.python

import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.python.common.PYTHON_CONFIGURATOR_ID

/**
 * Opening a Python file with no project configured gets an ad hoc configuration with the Python
 * configurator.
 */
internal object PythonPluginLoadClosure8 : () -> AdhocProjectConfiguration {
  override fun invoke(): AdhocProjectConfiguration = AdhocProjectConfiguration(PYTHON_CONFIGURATOR_ID, "intellij")
}
