package fleet.frontend.editor

/** Marks reads that query a whole markup range at once and must be opted into. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class DelicateQuery
