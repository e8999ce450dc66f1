/*
 * Wraps directory listing as a suspend function value that calls listDirectoryFiles on each given
 * directory with the stored FileSystemProvider.Select.
 */
package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.features.common.completion.context.path.listDirectoryFiles
import ai.grazie.code.files.model.FileSystemProvider

internal class KotlinAiCompletionUtilsCollectNearbyFilesClosure3(
    private val fileSystemProviderSelect: FileSystemProvider.Select<Any?>,
) : suspend (Any?) -> Any? {
    override suspend operator fun invoke(dir: Any?): Any? = dir.listDirectoryFiles(fileSystemProviderSelect)
}
