/*
 * Pairs the placements and overlays gathered for one container.
 */
package elnovia.ui.core

data class ContainerLayout(
    val placements: List<Placement>,
    val overlays: List<Overlay>
)
