package elnovia.windowManagement.impl.skiko

/** Whether the application may quit now: every quit handler lets it (asked in order, up to the first that does not). */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x22 : (Unit) -> Boolean {
  override fun invoke(it: Unit): Boolean = AwtSkikoWindowManager.quitHandlers.values.all { handler -> handler() }
}
