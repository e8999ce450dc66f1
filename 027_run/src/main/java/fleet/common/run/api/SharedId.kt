package fleet.common.run.api

/** Marks a string that identifies something the same way in every process sharing the workspace. */
@Target(AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.BINARY)
annotation class SharedId
