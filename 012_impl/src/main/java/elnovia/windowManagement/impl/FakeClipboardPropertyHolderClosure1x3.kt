/*
 * Supplies a no-argument function that always builds a fake clipboard format labelled "files" for
 * file lists.
 */
package elnovia.windowManagement.impl

import java.io.File
import elnovia.windowManagement.api.ClipboardFormat

internal object FakeClipboardPropertyHolderClosure1x3 : () -> ClipboardFormat<List<File>> {
    override fun invoke(): ClipboardFormat<List<File>> = FakeClipboardFormat("files")
}
