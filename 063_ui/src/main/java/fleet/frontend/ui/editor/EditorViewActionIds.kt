package fleet.frontend.ui.editor

import elnovia.model.ActionId

/**
 * Action ids of the editor view's empty-state messages: choosing a language and choosing a file
 * template.
 */
internal enum class EditorViewActionIds(idValue: String) {
  ChooseLanguage("editor-view/choose-language"),
  ChooseTemplate("editor-view/choose-template")
  ;

  val id: ActionId = ActionId(idValue)
}
