package fleet.aiCompletion.frontend

/**
 * Names the usage-statistics recorder that the events of the annotated reports object go to.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class FusApi(val recorder: String)
