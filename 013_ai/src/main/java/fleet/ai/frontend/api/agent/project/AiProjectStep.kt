/*
 * Gives each generation step a fixed progress text, and per-file steps build theirs from the last
 * segment of the path.
 */
package fleet.ai.frontend.api.agent.project

internal sealed class AiProjectStep(
    val progress: String,
) {
    data object Reasoning : AiProjectStep("Generating plan…")

    data object FileTree : AiProjectStep("Generating file tree…")

    /**
     * For example, kotlin-ktor/gradle.properties gives Generating gradle.properties…, and a path
     * without a slash is used whole.
     */
    data class FileContent(val path: String) : AiProjectStep( "Generating ${path.substringAfterLast("/")}…")

    data class FileValidation(val path: String) : AiProjectStep( "Validating ${path.substringAfterLast("/")}…")
}
