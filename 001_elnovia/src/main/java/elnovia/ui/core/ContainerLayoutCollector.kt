/*
 * Gathers placements and overlays into lists that are created on first use. collect returns them
 * as a ContainerLayout and marks the collector disposed, after which further place or overlay
 * calls fail the require check.
 */
package elnovia.ui.core

import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext

class ContainerLayoutCollector(elnoviaContext: ElnoviaContext, density: Density) : LayoutContext(elnoviaContext, density) {

    private var placements: ArrayList<Placement>? = null

    private var overlays: ArrayList<Overlay>? = null

    var disposed = false

    override fun place(placement: Placement) {
        require(!disposed)
        val p = placements ?: kotlin.run {
            val r = ArrayList<Placement>()
            placements = r
            r
        }
        p.add(placement)
    }

    override fun overlay(overlay: Overlay) {
        require(!disposed)
        val os = overlays ?: kotlin.run {
            val r = ArrayList<Overlay>()
            overlays = r
            r
        }
        os.add(overlay)
    }

    internal fun collect(): ContainerLayout {
        // Lists that were never created become empty lists, so a container with nothing placed
        // yields two empty lists.
        val res = ContainerLayout(placements ?: emptyList(), overlays ?: emptyList())
        placements = null
        overlays = null
        disposed = true
        return res
    }

}
