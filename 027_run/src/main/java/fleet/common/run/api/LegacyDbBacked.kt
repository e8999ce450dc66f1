package fleet.common.run.api

/** Marks a value read from entities kept in the older, interface-based form of the database. */
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class LegacyDbBacked
