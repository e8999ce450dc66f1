package fleet.frontend.code.inlineCompletion

/**
 * Marks code that reads the database through the entities bound by its enclosing context (for
 * example a `withEntities` block) rather than through arguments of its own.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class ContextualRistApi
