/*
 * Lists the kinds of code block that can be collected; BlockTypeOptions selects both kinds by
 * default.
 */
package ai.grazie.code.insight.model

enum class CodeBlockType {
    CLASS,
    FUNCTION
}
