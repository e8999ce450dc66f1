package ai.grazie.code.features.kotlin.completion.context.providers

interface KotlinDeclarationsProvider<Path> {
    data class DeclarationOptions(
        val imports: Boolean = false,
        val classesAndObjects: Boolean = true,
        val functionAndConstructors: Boolean = true,
        val properties: Boolean = true,
        val comments: Boolean = false,
        val private: Boolean = false
    )

    /**
     * Builds a text outline of the file's declarations with the kinds chosen in options; empty
     * when no outline could be produced.
     */
    suspend fun collectDeclarations(file: Path, options: DeclarationOptions = DeclarationOptions()): String
}
