/*
 * Registers a composable renderer for gutter widgets as a rhizomedb entity, keyed by a Kotlin
 * class. The companion declares both attributes, and the two properties read them through
 * delegation for the entity's eid.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import andel.lines.GutterWidget

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.util.openmap.BoundedOpenMap

import kotlin.reflect.KClass

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

public data class GutterWidgetRendererEntity(override val eid: Int) : Entity {
  public val kClass: KClass<*> by kClassAttr

  public val renderer: @Composable (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit by rendererAttr

  public companion object :
    EntityType<GutterWidgetRendererEntity>(GutterWidgetRendererEntity::class, ::GutterWidgetRendererEntity) {
    /**
     * Transient attributes take no serializer, so class objects can be stored. UNIQUE indexing
     * allows at most one renderer entity per class.
     */
    public val kClassAttr: Attributes<GutterWidgetRendererEntity>.Required<KClass<*>> = requiredTransient(
      "kClass",
      Indexing.UNIQUE
    )
    /**
     * The renderer is a composable lambda, so it is also stored transient and is not indexed.
     */
    public val rendererAttr: Attributes<GutterWidgetRendererEntity>.Required<@Composable (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit> = requiredTransient("renderer")
  }
}
