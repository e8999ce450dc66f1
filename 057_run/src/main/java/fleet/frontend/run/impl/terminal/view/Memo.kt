package fleet.frontend.run.impl.terminal.view

/**
 * Marks a composable content lambda (or a parameter) of the terminal view whose value is kept as it is across
 * recompositions: the caller passes a stable value, and the layout code does not compare it to the previous one.
 * It is a marker only and changes nothing at run time.
 */
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.BINARY)
annotation class Memo
