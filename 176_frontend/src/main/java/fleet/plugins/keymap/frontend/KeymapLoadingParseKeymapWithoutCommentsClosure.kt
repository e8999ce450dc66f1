/*
 * True when a line, ignoring leading whitespace, begins with two slashes, which marks a comment.
 */
package fleet.plugins.keymap.frontend

internal object KeymapLoadingParseKeymapWithoutCommentsClosure : (@ParameterName(name = "it") String) -> Boolean {
    override fun invoke(it: String): Boolean =
        it.trimStart().startsWith("//")
}
