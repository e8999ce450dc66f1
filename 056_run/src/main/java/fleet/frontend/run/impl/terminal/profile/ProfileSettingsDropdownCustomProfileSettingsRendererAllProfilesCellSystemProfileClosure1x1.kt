package fleet.frontend.run.impl.terminal.profile

/**
 * Produces a system item that carries no profile.
 */
internal object ProfileSettingsDropdownCustomProfileSettingsRendererAllProfilesCellSystemProfileClosure1x1 : () -> ProfileDropdown.Item.System {
  /**
   * A null profile marks the system item before any profile has been fetched for the host.
   */
  override fun invoke(): ProfileDropdown.Item.System = ProfileDropdown.Item.System(null)
}
