/*
 * Declares suspending collection of a file's code blocks, limited to the types in
 * BlockTypeOptions; the return type allows null.
 */
package ai.grazie.code.insight.model

import kotlin.sequences.Sequence

interface CodeBlockProvider<Path> {
    suspend fun collectCodeBlockSequence(file: Path, typeOptions: BlockTypeOptions): Sequence<CodeBlock>?
}
