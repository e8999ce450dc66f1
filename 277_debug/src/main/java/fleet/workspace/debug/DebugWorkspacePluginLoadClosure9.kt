/*
 * Singleton suspending function that calls fetchStackFrames whenever invoked.
 */
package fleet.workspace.debug

internal object DebugWorkspacePluginLoadClosure9 : suspend () -> Unit {
  override suspend fun invoke() {
    fetchStackFrames()
  }
}
