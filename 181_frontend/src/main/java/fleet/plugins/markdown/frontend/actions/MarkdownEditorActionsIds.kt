/*
 * Lists markdown editor formatting actions, each with a slash-separated string key.
 */
package fleet.plugins.markdown.frontend.actions

import elnovia.model.ActionId

enum class MarkdownEditorActionsIds(id: String) {
  ToggleBold("markdown/toggle-bold"),
  ToggleItalic("markdown/toggle-italic"),
  ToggleStrikethrough("markdown/toggle-strikethrough"),
  CreateLink("markdown/create-link"),
  CreateCode("markdown/create-code"),
  ;

  /**
   * Built once per constant; the raw constructor string is not kept as a property.
   */
  val id: ActionId = ActionId(id)
}
