/*
 * Forwards each path downstream only when its components end with the target directory's
 * components.
 */
package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.components
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the paths whose trailing components match the trailing components of the target directory.
 */
class FilePathSearchFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val select: FileSystemProvider.Select<T>,
    private val read: FileSystemProvider.Read<T>,
    targetDirComponents: List<Any?>,
) : FlowCollector<T> {
    private val targetDirComponents: List<Any?> = targetDirComponents

    override suspend fun emit(value: T) {
        val filePath = value

        val components = components(filePath, select, read)
        // zip stops at the shorter list, so only the overlapping tail counts: [x, a, b] against
        // target [a, b] passes, against [c, b] fails; an empty target passes everything.
        if ((components.asReversed() zip targetDirComponents.asReversed()).all { it.first == it.second }) {
            downstream.emit(filePath)
        }
    }
}
