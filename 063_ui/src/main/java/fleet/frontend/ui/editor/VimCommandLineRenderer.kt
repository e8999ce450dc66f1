/*
 * Models a Vim command line as a database entity whose label, text input data and optional drawing
 * composable live in attributes declared on the companion.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired
import elnovia.ElnoviaContext
import elnovia.model.components.TextInputData

data class VimCommandLineRenderer(override val eid: Int) : Entity {
    var renderer: (@Composable ElnoviaContext.() -> Unit)? by RendererAttr
    val label: String get() = getRequired(LabelAttr)
    var textInputData: TextInputData  by TextInputDataAttr
    @Composable
    fun ElnoviaContext.render() {
        // The renderer attribute may be absent, so render looks it up with getOptional and draws
        // nothing when no composable is set.
        getOptional(RendererAttr)?.invoke(this)
    }

    companion object : EntityType<VimCommandLineRenderer>(VimCommandLineRenderer::class, ::VimCommandLineRenderer) {
        var RendererAttr = optionalTransient<@Composable ElnoviaContext.() -> Unit>("renderer")
        var LabelAttr = requiredTransient<String>("label")
        var TextInputDataAttr = requiredTransient<TextInputData>("textInputData")
    }
}
