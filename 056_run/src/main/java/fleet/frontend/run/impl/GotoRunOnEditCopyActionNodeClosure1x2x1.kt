/*
 * A JSON element predicate that rejects every element by always returning false.
 */
package fleet.frontend.run.impl

import kotlinx.serialization.json.JsonElement

internal object GotoRunOnEditCopyActionNodeClosure1x2x1 : (JsonElement) -> Boolean {

    override fun invoke(jsonElement: JsonElement): Boolean {
        return false
    }
}
