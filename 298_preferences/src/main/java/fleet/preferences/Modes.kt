package fleet.preferences

/** Run by tests: `fleet.test.mode=true`. */
fun isFleetTestMode(): Boolean = fleetFlag("fleet.test.mode")

/** A build made on a developer's machine, not published: `fleet.unpublished.build`, true when run from sources. */
fun isFleetUnpublishedBuild(): Boolean = fleetFlag("fleet.unpublished.build", FleetFromSourcesPaths.isRunningFromSources())

/** A build installed from a distribution: `fleet.distribution.mode`. */
fun isFleetDistributionMode(): Boolean = fleetFlag("fleet.distribution.mode", !FleetFromSourcesPaths.isRunningFromSources())

fun isFleetDevMode(): Boolean = fleetFlag("fleet.dev.mode", FleetFromSourcesPaths.isRunningFromSources())

fun isFleetDebugMode(): Boolean = fleetFlag("fleet.debug.mode")

/** Front end and workspace run in one process, without sockets between them. */
fun isFleetShortCircuitMode(): Boolean = fleetFlag("fleet.short.circuit")

/** Whether internal features are on when the user has not said: `fleet.internal`, else on in unpublished builds. */
fun isFleetInternalDefaultValue(): Boolean = fleetFlag("fleet.internal", isFleetUnpublishedBuild())

val shipAutoUpdateEnabled: Boolean get() = fleetFlag("fleet.ship.autoUpdate", !isFleetTestMode())

val coroutinesDebugProbesEnabled: Boolean get() = fleetFlag("fleet.coroutines.debug.probes")
