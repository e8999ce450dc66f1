package fleet.localSupervisor.frontend

/**
 * One error line of the launcher, without its surrounding blanks.
 */
internal object LocalShipsHostLaunchShipClosure2x1x3 : (String) -> CharSequence {
  override fun invoke(error: String): CharSequence = error.trim()
}
