/*
 * Callback that reports whether the captured document file is dirty; a null document file returns
 * false.
 */
package fleet.frontend.ui.layout

import fleet.common.document.DocumentFileEntity
import fleet.common.document.isDirty
import elnovia.ElnoviaContext

internal class FileTabHeaderViewFileTabHeaderIsDirtyClosure1x1(private val documentFileEntity: DocumentFileEntity?) : (ElnoviaContext) -> Boolean{
    override fun invoke(memo: ElnoviaContext): Boolean {
        return documentFileEntity?.isDirty() ?: false
    }
}
