package fleet.frontend.ui.gotoPanel

/** Marks declarations that only the entity database's own registration code may use. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
annotation class InternalRhizomeDBApi
