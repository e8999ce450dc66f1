/*
 * Selects which code block types to collect; by default, every CodeBlockType entry is included.
 */
package ai.grazie.code.insight.model

data class BlockTypeOptions(
    val supportedTypes: Set<CodeBlockType> = CodeBlockType.entries.toSet()
)
