/*
 * Holds a private suspending function taking a transactor and an editor.
 */
package fleet.frontend.lang

import fleet.common.document.EditorEntity
import fleet.kernel.Transactor

private suspend fun createASTView(transactor: Transactor, currentEditor: EditorEntity) {
}
