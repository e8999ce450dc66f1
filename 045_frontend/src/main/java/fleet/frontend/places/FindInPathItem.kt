/*
 * Immutable value describing one find-in-path hit: a Match locating it in a file, its line and a
 * line preview, plus Presentation strings for labelling the file; workspaceRoot may be null.
 */
package fleet.frontend.places

import fleet.api.FileAddress
import fleet.api.FileDescriptor

data class FindInPathItem(
    val workspaceRoot: FileAddress?,
    val match: Match,
    val presentation: Presentation,
) {
    data class Match(
        val fileDescriptor: FileDescriptor,
        val lineStartOffset: Long,
        val linePreview: String,
        val linePreviewMatchStart: Int,
        val linePreviewMatchEnd: Int,
        val lineMatchStart: Int,
        val lineMatchEnd: Int,
        val lineNumber: Long,
        val ucpStart: Int,
        val ucpEnd: Int,
    )

    data class Presentation(
        val fileName: String,
        val relativeFilePath: String,
        val requiresOffsetsPatching: Boolean,
    )
}
