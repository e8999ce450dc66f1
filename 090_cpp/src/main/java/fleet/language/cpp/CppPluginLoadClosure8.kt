/*
 * Suspending callback that runs addRemoveClangdSettings each time it is invoked.
 */
package fleet.language.cpp

internal object CppPluginLoadClosure8 : suspend () -> Unit {
  override suspend fun invoke() {
    addRemoveClangdSettings()
  }
}
