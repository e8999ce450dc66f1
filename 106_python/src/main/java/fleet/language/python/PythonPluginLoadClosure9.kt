package fleet.language.python

import fleet.frontend.lang.AspectsRegistrar

/**
 * Registers the node aspects of Python syntax nodes.
 */
internal object PythonPluginLoadClosure9 : (AspectsRegistrar) -> Unit {
  override fun invoke(registrar: AspectsRegistrar) {
    registrar.pythonNodeAspects()
  }
}
