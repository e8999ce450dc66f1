package fleet.frontend.run.impl.terminal.view

import fleet.frontend.navigation.Navigation
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.navigation.frontend.api.TerminalLocation

/**
 * A terminal tab can only show its own terminal: a reference to its terminal id needs no movement,
 * while any other location (another terminal, or a new one) gets no navigation, so a new tab opens.
 */
internal class TerminalViewNavigationSupport(private val entity: TerminalTabEntity) : (TerminalLocation) -> Navigation? {
  override fun invoke(location: TerminalLocation): Navigation? =
    if (location is TerminalLocation.Ref && location.terminalId == entity.terminalLayoutId) Navigation {} else null
}
