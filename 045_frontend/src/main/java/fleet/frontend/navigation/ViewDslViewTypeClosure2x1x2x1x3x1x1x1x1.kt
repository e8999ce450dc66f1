/*
 * A ChangeScope block that brings an existing tool to the front in a given window. It shows the
 * tool with focus in that window, but only if both the tool and the window entity still exist when
 * the change is applied.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.show

internal class ViewDslViewTypeClosure2x1x2x1x3x1x1x1x1(private val existingTool: ViewEntity<*>, private val windowEntity: WindowEntity) : (ChangeScope) -> Unit {
    override fun invoke(cs: ChangeScope) {
        with(cs) {
            // Either entity may have been removed before the change is applied
            if(existingTool.exists() && windowEntity.exists()) {
                existingTool.show(
                    ShowOpts(
                        focus = true,
                        window = windowEntity
                    )
                )
            }
        }
    }
}
