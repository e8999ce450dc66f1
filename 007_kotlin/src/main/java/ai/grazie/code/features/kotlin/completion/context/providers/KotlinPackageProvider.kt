package ai.grazie.code.features.kotlin.completion.context.providers

/**
 * Gives the file's package name, or null when it cannot be determined.
 */
interface KotlinPackageProvider<Path> {
    suspend fun getPackageName(file: Path): String?
}
