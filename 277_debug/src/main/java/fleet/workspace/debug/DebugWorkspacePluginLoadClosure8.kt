/*
 * Singleton suspending function that calls fetchStacks whenever invoked.
 */
package fleet.workspace.debug

internal object DebugWorkspacePluginLoadClosure8 : suspend () -> Unit {
  override suspend fun invoke() {
    fetchStacks()
  }
}
