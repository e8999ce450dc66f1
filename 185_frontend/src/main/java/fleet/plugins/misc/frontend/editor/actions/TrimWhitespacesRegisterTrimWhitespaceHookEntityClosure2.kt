/*
 * No-argument suspend callback whose only job is to run the automatic trimming worker.
 */
package fleet.plugins.misc.frontend.editor.actions

internal object TrimWhitespacesRegisterTrimWhitespaceHookEntityClosure2 : suspend () -> Unit {
  override suspend fun invoke() {
    autoTrimWorker()
  }

}
