/*
 * Environment augmenter that leaves the given map unchanged.
 */
package fleet.plugins.intellij.workspace

internal object BackendParametersBuilderRunFromSourcesClosure4 : (MutableMap<String, String>) -> Unit {
  override fun invoke(it: MutableMap<String, String>) {}
}
