package fleet.compose.theme.layout

import elnovia.ElnoviaContext

/**
 * Collects row lambdas in call order; each becomes one content group of the multi-content Layout.
 */
internal class VerticalGridContext(private val elnoviaContext: ElnoviaContext) : ElnoviaContext by elnoviaContext, VerticalGridScope {
    val rows = mutableListOf<ElnoviaContext.() -> Unit>()

    override fun row(content: ElnoviaContext.() -> Unit) {
        rows.add(content)
    }
}
