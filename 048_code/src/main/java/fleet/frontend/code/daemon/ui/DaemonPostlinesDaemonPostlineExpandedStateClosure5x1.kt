package fleet.frontend.code.daemon.ui

/**
 * The popup listing all postlines of a line starts closed.
 */
internal object DaemonPostlinesDaemonPostlineExpandedStateClosure5x1 : () -> Boolean {
  override fun invoke(): Boolean = false
}
