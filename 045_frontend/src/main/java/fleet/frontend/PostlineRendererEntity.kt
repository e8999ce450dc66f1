/*
 * Registers a composable postline renderer in the Rhizome database, keyed by a KClass. Both values
 * are transient attributes, so they are kept in memory and are not serialized.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import andel.lines.Postline

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.util.openmap.BoundedOpenMap

import kotlin.reflect.KClass

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

data class PostlineRendererEntity(override val eid: EID) : Entity {
    val kClass: KClass<*> by kClassAttr
    /**
     * Invoked with the context, a list of Long and Postline pairs, and a bounded map of editor
     * data.
     */
    val renderer: @Composable (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>) -> Unit by rendererAttr

    companion object : EntityType<PostlineRendererEntity>(PostlineRendererEntity::class, ::PostlineRendererEntity) {
        /**
         * UNIQUE indexing allows at most one renderer entity per KClass, so a lookup by class
         * yields a single match.
         */
        val kClassAttr =
            requiredTransient<KClass<*>>("kClass", indexing = Indexing.UNIQUE)

        /**
         * Stored as a transient value because a composable lambda has no serializer.
         */
        val rendererAttr =
            requiredTransient<@Composable (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>) -> Unit>("renderer")
    }
}
