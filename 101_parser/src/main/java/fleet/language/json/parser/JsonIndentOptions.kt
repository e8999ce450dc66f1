/*
 * Builds the literal indent string from size and tab settings.
 */
package fleet.language.json.parser

data class JsonIndentOptions(val indentSize: Int, val isTabIndent: Boolean, val tabWidth: Int) {
    val indent: String get() = when {
        // Size 10 with tab width 4 gives two tabs plus two spaces; tabWidth must be nonzero.
        isTabIndent -> "\t".repeat(indentSize / tabWidth) + " ".repeat(indentSize % tabWidth)
        else -> " ".repeat(indentSize)
    }
}
