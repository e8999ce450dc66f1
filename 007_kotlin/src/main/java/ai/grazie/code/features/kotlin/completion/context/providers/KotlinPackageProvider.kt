package ai.grazie.code.features.kotlin.completion.context.providers

/**
 * Gives the file's package name, or null when it cannot be determined.
 */
interface KotlinPackageProvider<Path> {
    suspend fun getPackageName(file: Path): String?

    /** The package directives of the file, in order; the first one is the file's package. */
    suspend fun collectPackageDirectives(file: Path): List<String> = listOfNotNull(getPackageName(file))
}
