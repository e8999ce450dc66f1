/*
 * Holds the nine attribute ids as Long fields and serves as the EntityFactory that creates the
 * entity instances.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GenerateDocumentationInlayEntityGeneratedSchema(
    val documentAttr: Long,
    val debugNameAttr: Long,
    val gutterWidgetsAttr: Long,
    val inlaysAttr: Long,
    val interlinesAttr: Long,
    val intervalsAttr: Long,
    val layerAttr: Long,
    val postlinesAttr: Long,
    val editorAttr: Long
) : EntityFactory {
    /**
     * Passes eid, initialized and this schema to each new
     * GenerateDocumentationInlayEntityGeneratedImpl.
     */
    override fun create(eid: Int, initialized: Boolean): Entity = GenerateDocumentationInlayEntityGeneratedImpl(eid, initialized, this)
}
