package fleet.compose.theme.ai

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey

/**
 * Each key pairs a Kotlin name with the string id looked up in a theme, so renaming a property is
 * safe but changing a string breaks every theme that defines that id.
 */
object AiThemeKeys {
  val AiIconBackground: ThemeKey<Color> = ThemeKey("ai.icon.background")
  val AiIconBackgroundSecondary: ThemeKey<Color> = ThemeKey("ai.icon.background.secondary")
  val AiIconText: ThemeKey<Color> = ThemeKey("ai.icon.text")

  val AiUserIconBackground: ThemeKey<Color> = ThemeKey("ai.user.icon.background")
  val AiUserIconBackgroundSecondary: ThemeKey<Color> = ThemeKey("ai.user.icon.background.secondary")
  val AiUserIconText: ThemeKey<Color> = ThemeKey("ai.user.icon.text")

  /**
   * The input field snippet border has a separate id from the general snippet border below, so the
   * two can be themed apart.
   */
  val AiInputFieldSnippetBorder: ThemeKey<Color> = ThemeKey("ai.inputField.snippet.border")
  val AiSnippetBorder: ThemeKey<Color> = ThemeKey("ai.snippet.border")
  val AiSnippetHeaderBackground: ThemeKey<Color> = ThemeKey("ai.snippet.header.background")
  val AiSnippetEditorBackground: ThemeKey<Color> = ThemeKey("ai.snippet.editor.background")
  val AiInputFieldFocusOutlineDefault: ThemeKey<Color> = ThemeKey("ai.inputField.focusOutline.default")
  val AiInputFieldBackgroundDefault: ThemeKey<Color> = ThemeKey("ai.inputField.background.default")
  val AiInputFieldBackgroundDisabled: ThemeKey<Color> = ThemeKey("ai.inputField.background.disabled")
  val AiInputFieldCaretDefault: ThemeKey<Color> = ThemeKey("ai.inputField.caret.default")
  val AiInputFieldSelectionBackgroundDefault: ThemeKey<Color> = ThemeKey("ai.inputField.selectionBackground.default")
  val AiInputFieldFocusBorderDefault: ThemeKey<Color> = ThemeKey("ai.inputField.focusBorder.default")
  val AiInputFieldBorderDefault: ThemeKey<Color> = ThemeKey("ai.inputField.border.default")
  val AiInputFieldBorderDisabled: ThemeKey<Color> = ThemeKey("ai.inputField.border.disabled")
  val AiInputFieldTextDefault: ThemeKey<Color> = ThemeKey("ai.inputField.text.default")
  val AiInputFieldTextDisabled: ThemeKey<Color> = ThemeKey("ai.inputField.text.disabled")
  /**
   * The string ids for the default button carry an extra "default" segment
   * ("ai.button.default.background.default"), while the Kotlin names drop it; copy the id exactly,
   * not a name built from the property.
   */
  val AiButtonBackgroundDefault: ThemeKey<Color> = ThemeKey("ai.button.default.background.default")
  val AiButtonBackgroundHovered: ThemeKey<Color> = ThemeKey("ai.button.default.background.hovered")
  val AiButtonBackgroundPressed: ThemeKey<Color> = ThemeKey("ai.button.default.background.pressed")
  val AiButtonBackgroundDisabled: ThemeKey<Color> = ThemeKey("ai.button.default.background.disabled")
  /**
   * This attachment key sits among the button keys but has its own "ai.attachment" prefix, so it
   * is not part of the button state set.
   */
  val AiAttachmentBackgroundDefault: ThemeKey<Color> = ThemeKey("ai.attachment.background.default")
  val AiButtonTextDefault: ThemeKey<Color> = ThemeKey("ai.button.default.text.default")
  val AiButtonTextHovered: ThemeKey<Color> = ThemeKey("ai.button.default.text.hovered")
  val AiButtonTextPressed: ThemeKey<Color> = ThemeKey("ai.button.default.text.pressed")
  val AiButtonTextDisabled: ThemeKey<Color> = ThemeKey("ai.button.default.text.disabled")
  val AiButtonTextHint: ThemeKey<Color> = ThemeKey("ai.button.default.text.hint")
  val AiButtonBorderDefault: ThemeKey<Color> = ThemeKey("ai.button.default.border.default")
  val AiButtonBorderHovered: ThemeKey<Color> = ThemeKey("ai.button.default.border.hovered")
  val AiButtonBorderPressed: ThemeKey<Color> = ThemeKey("ai.button.default.border.pressed")
  val AiButtonBorderDisabled: ThemeKey<Color> = ThemeKey("ai.button.default.border.disabled")
  val AiButtonFocusBorder: ThemeKey<Color> = ThemeKey("ai.button.default.focusBorder")
  /**
   * The property is called FocusRing but maps to the "focusOutline" id; the recipe variant below
   * uses FocusOutline for the same id shape.
   */
  val AiButtonFocusRing: ThemeKey<Color> = ThemeKey("ai.button.default.focusOutline")
  /**
   * Separator and split keys have no "default" segment after "button", unlike the other default
   * button keys.
   */
  val AiButtonSeparatorDefault: ThemeKey<Color> = ThemeKey("ai.button.separator.default")
  val AiButtonSeparatorDisabled: ThemeKey<Color> = ThemeKey("ai.button.separator.disabled")
  val AiButtonSplitFocusBorder: ThemeKey<Color> = ThemeKey("ai.button.split.focusBorder")
  val AiErrorBorder: ThemeKey<Color> = ThemeKey("ai.error.border")
  val AiErrorFill: ThemeKey<Color> = ThemeKey("ai.error.fill")
  val AiWarningBorder: ThemeKey<Color> = ThemeKey("ai.warning.border")
  val AiWarningFill: ThemeKey<Color> = ThemeKey("ai.warning.fill")

  /**
   * Recipe button keys repeat the default button's state set (default, hovered, pressed, disabled
   * for background, text and border), so adding a state to one set needs the matching key in the
   * other, except the text hint, which only the default button has.
   */
  val AiButtonRecipeBackgroundDefault: ThemeKey<Color> = ThemeKey("ai.button.recipe.background.default")
  val AiButtonRecipeBackgroundHovered: ThemeKey<Color> = ThemeKey("ai.button.recipe.background.hovered")
  val AiButtonRecipeBackgroundPressed: ThemeKey<Color> = ThemeKey("ai.button.recipe.background.pressed")
  val AiButtonRecipeBackgroundDisabled: ThemeKey<Color> = ThemeKey("ai.button.recipe.background.disabled")
  val AiButtonRecipeTextDefault: ThemeKey<Color> = ThemeKey("ai.button.recipe.text.default")
  val AiButtonRecipeTextHovered: ThemeKey<Color> = ThemeKey("ai.button.recipe.text.hovered")
  val AiButtonRecipeTextPressed: ThemeKey<Color> = ThemeKey("ai.button.recipe.text.pressed")
  val AiButtonRecipeTextDisabled: ThemeKey<Color> = ThemeKey("ai.button.recipe.text.disabled")
  val AiButtonRecipeBorderDefault: ThemeKey<Color> = ThemeKey("ai.button.recipe.border.default")
  val AiButtonRecipeBorderHovered: ThemeKey<Color> = ThemeKey("ai.button.recipe.border.hovered")
  val AiButtonRecipeBorderPressed: ThemeKey<Color> = ThemeKey("ai.button.recipe.border.pressed")
  val AiButtonRecipeBorderDisabled: ThemeKey<Color> = ThemeKey("ai.button.recipe.border.disabled")
  val AiButtonRecipeFocusBorder: ThemeKey<Color> = ThemeKey("ai.button.recipe.focusBorder")
  val AiButtonRecipeFocusOutline: ThemeKey<Color> = ThemeKey("ai.button.recipe.focusOutline")
}
