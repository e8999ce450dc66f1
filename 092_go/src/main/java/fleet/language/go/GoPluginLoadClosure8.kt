/*
 * Runs addRemoveGoSettings as a suspend function, so it must be invoked from a coroutine.
 */
package fleet.language.go

object GoPluginLoadClosure8 : suspend () -> Unit {
  override suspend fun invoke(): Unit = addRemoveGoSettings()
}
