/*
 * Configures a toolchain binding so it carries the Python media type and the Python configurator
 * id.
 */
package fleet.workspace.python

import fleet.python.common.PYTHON_CONFIGURATOR_ID
import fleet.python.common.PYTHON_MEDIA_TYPE
import fleet.toolchain.workspace.api.ToolchainBindingBuilder

internal object PythonToolchainPythonToolchainClosure2 : (ToolchainBindingBuilder) -> Unit {
  override fun invoke(bindToolchain: ToolchainBindingBuilder) {
    // Both settings are applied to the builder passed in.
    with(bindToolchain) {
      mediaType(PYTHON_MEDIA_TYPE)
      configurator(PYTHON_CONFIGURATOR_ID)
    }
  }
}
