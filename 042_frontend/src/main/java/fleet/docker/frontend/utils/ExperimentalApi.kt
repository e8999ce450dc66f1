package fleet.docker.frontend.utils

/**
 * Marks calls into the process API that are still experimental (see [rsync] and
 * [fixedCreateDockerClient]); a caller opts in with `@OptIn(ExperimentalApi::class)`.
 */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalApi
