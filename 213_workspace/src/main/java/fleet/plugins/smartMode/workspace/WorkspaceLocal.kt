package fleet.plugins.smartMode.workspace

/**
 * Marks code that acts on the workspace of this process only, not on workspaces shared from elsewhere.
 */
@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class WorkspaceLocal
