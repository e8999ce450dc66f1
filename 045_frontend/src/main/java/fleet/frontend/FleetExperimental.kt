package fleet.frontend

/** Marks frontend API that may still change; users opt in to it. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class FleetExperimental
