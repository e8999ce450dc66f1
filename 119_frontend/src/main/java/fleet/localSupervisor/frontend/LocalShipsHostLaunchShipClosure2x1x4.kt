package fleet.localSupervisor.frontend

/**
 * One output line of the launcher as it was printed.
 */
internal object LocalShipsHostLaunchShipClosure2x1x4 : (String) -> CharSequence {
  override fun invoke(line: String): CharSequence = line
}
