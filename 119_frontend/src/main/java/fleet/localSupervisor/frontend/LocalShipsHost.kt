package fleet.localSupervisor.frontend

import java.nio.file.Path

/**
 * The local machine as a host of ships: ships are started and stopped by the launcher at [launcherPath].
 */
class LocalShipsHost(val launcherPath: Path)
