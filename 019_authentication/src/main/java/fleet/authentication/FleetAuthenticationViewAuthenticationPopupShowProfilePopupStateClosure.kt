package fleet.authentication

/**
 * The profile popup starts hidden.
 */
internal object FleetAuthenticationViewAuthenticationPopupShowProfilePopupStateClosure : () -> Boolean {
  override fun invoke(): Boolean = false
}
