/*
 * Keys a find-in-path item by its match's file descriptor and text range, so items sharing both
 * values get the same key.
 */
package fleet.frontend.ui.gotoPanel

import andel.text.TextRange
import fleet.api.FileDescriptor
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.textRange

internal object FindInPathProviderResultContentKeyFnClosure : (FindInPathItem) -> Pair<FileDescriptor, TextRange> {
    override fun invoke(item: FindInPathItem): Pair<FileDescriptor, TextRange> {
        return item.match.fileDescriptor to item.match.textRange
    }
}
