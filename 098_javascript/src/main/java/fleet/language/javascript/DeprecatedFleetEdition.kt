package fleet.language.javascript

/** Marks what is kept for the older Fleet editions; a caller opts in to use it. */
@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class DeprecatedFleetEdition
