/*
 * Environment augmenter whose only step is applying withRestartWithExitCode to the given map.
 */
package fleet.plugins.intellij.workspace

internal object BackendParametersBuilderRunFromSourcesClosure5 : (MutableMap<String, String>) -> Unit {
  override fun invoke(it: MutableMap<String, String>) {
    it.withRestartWithExitCode()
  }
}
