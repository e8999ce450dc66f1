/*
 * Supplies the exact variants allowed by a schema as a list; the context argument is not used.
 */
package fleet.frontend.settings.layout

import fleet.schema.common.ExactValueSchema
import elnovia.ElnoviaContext

internal class ComponentsRenderDropDownListClosure1x2<T : Any>(
    private val schema: ExactValueSchema<T>
) : (ElnoviaContext) -> List<T> {
    override fun invoke(context: ElnoviaContext): List<T> {
        // Sorting by string form gives a stable order; for example, 10 sorts before 9 because "1"
        // precedes "9".
        return schema.variants.toList().sortedBy {
            it.toString()
        }
    }
}
