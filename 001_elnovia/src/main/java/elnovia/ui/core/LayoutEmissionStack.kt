package elnovia.ui.core

/**
 * Chain of locations where layout nodes were emitted, from the innermost node up to the root.
 */
data class LayoutEmissionStack(
    /**
     * Location where the node was emitted.
     */
    val emissionLocation: DebugLocation,

    /**
     * Debug name of the node that was emitted.
     */
    val debugName: String? = null,

    /**
     * Where the parent node was emitted.
     */
    val parent: LayoutEmissionStack? = null
) {
    /**
     * Returns a new entry whose parent is this one; this stack is not modified, so one stack can
     * be shared by several children.
     */
    fun child(emissionLocation: DebugLocation, debugName: String? = null): LayoutEmissionStack =
        LayoutEmissionStack(emissionLocation, debugName, this)

    // One tab-indented line per stack entry, innermost first.
    private fun formatStack(): String =
        "\t" + emissionLocation.toString().removePrefix("class ") + (debugName?.let { " ($debugName)" } ?: "") + "\n" + (parent?.formatStack() ?: "")

    /**
     * Used as the detail text of LayoutException messages; formatStack recurses once per parent,
     * so a deep chain gives a long multi-line string.
     */
    override fun toString(): String =
        "Layout emission stack:\n" + formatStack()
}
