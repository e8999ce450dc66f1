package fleet.mercury.frontend.compose.preview

import elnovia.model.ActionId

/** The actions of the Compose preview view. */
object ComposePreviewActionIds {
  /** Builds the project and renders the preview again. */
  val refresh: ActionId = ActionId("mercury/compose-preview/refresh")
}
