package fleet.workspace.lsp.api

/**
 * [extractTypes] string parameters — table of prefixes and their corresponding [CodeActionKind],
 *   Example:
 *     ```
 *     mapOf("extract.method"      to CodeActionKind.RefactorExtract + ".method",
 *           "extract.function"    to CodeActionKind.RefactorExtract + ".function",
 *           "extract.variable"    to CodeActionKind.RefactorExtract + ".variable",
 *           "extract.constant"    to CodeActionKind.RefactorExtract + ".constant",
 *           "extract.constructor" to CodeActionKind.RefactorExtract + ".constructor")
 *     ```
 * [declarationPrefixes] string parameters — table of code action type and its prefix,
 *     Example: `listOf(CodeActionKind.RefactorExtract to "declaration")`
 * [inlineActionNames] string parameters — names of inline code actions
 *     Example: `setOf(CodeActionKind.RefactorInline + ".method")`
 */
data class ExtractRefactoringConfiguration(val extractTypes: Map<String, String>,
                                           val declarationPrefixes: List<String>,
                                           val inlineActionNames: Set<String> = emptySet())
