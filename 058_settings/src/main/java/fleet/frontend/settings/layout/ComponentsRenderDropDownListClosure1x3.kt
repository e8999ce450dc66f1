/*
 * Turns any non-null value into its toString text.
 */
package fleet.frontend.settings.layout

internal object ComponentsRenderDropDownListClosure1x3 : (Any) -> String {
    override fun invoke(it: Any): String {
        return it.toString()
    }
}
