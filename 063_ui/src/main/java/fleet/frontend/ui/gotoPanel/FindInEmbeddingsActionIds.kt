/*
 * Enumerates action ids; each entry wraps its string value as an ActionId.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionId

enum class FindInEmbeddingsActionIds(idValue: String) {
    FindInEmbeddings("goto/embeddings/open")
    ;

    val id: ActionId = ActionId(idValue)
}
