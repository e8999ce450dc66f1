/*
 * Holds one object of constant ThemeKey<Color> values, each built from a dotted string id under
 * the "ai." prefix. It has no methods and no mutable state. Other code uses these properties
 * instead of repeating the ids, so renaming a property leaves its id unchanged, while editing an
 * id string changes which key is created.
 */
package fleet.compose.theme.ai

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey

/**
 * As a Kotlin object, all keys are created together on first access to any of them, and every
 * later reference sees the same ThemeKey instances.
 */
object AiThemeKeys {
  /**
   * The plain, "secondary" and "text" ids share the "ai.icon" path; the next group repeats the
   * same three suffixes under "ai.user.icon".
   */
  val aiIconBackground: ThemeKey<Color> = ThemeKey("ai.icon.background")
  val aiIconBackgroundSecondary: ThemeKey<Color> = ThemeKey("ai.icon.background.secondary")
  val aiIconText: ThemeKey<Color> = ThemeKey("ai.icon.text")

  val aiUserIconBackground: ThemeKey<Color> = ThemeKey("ai.user.icon.background")
  val aiUserIconBackgroundSecondary: ThemeKey<Color> = ThemeKey("ai.user.icon.background.secondary")
  val aiUserIconText: ThemeKey<Color> = ThemeKey("ai.user.icon.text")

  /**
   * Snippet ids come in two forms: this one sits under the input field path, while the next three
   * sit directly under "ai.snippet".
   */
  val aiInputFieldSnippetBorder: ThemeKey<Color> = ThemeKey("ai.inputField.snippet.border")
  val aiSnippetBorder: ThemeKey<Color> = ThemeKey("ai.snippet.border")
  val aiSnippetHeaderBackground: ThemeKey<Color> = ThemeKey("ai.snippet.header.background")
  val aiSnippetEditorBackground: ThemeKey<Color> = ThemeKey("ai.snippet.editor.background")
  /**
   * Input field ids follow part.state, with the state as the last segment, for example
   * "background.default" and "background.disabled".
   */
  val aiInputFieldFocusOutlineDefault: ThemeKey<Color> = ThemeKey("ai.inputField.focusOutline.default")
  val aiInputFieldBackgroundDefault: ThemeKey<Color> = ThemeKey("ai.inputField.background.default")
  val aiInputFieldBackgroundDisabled: ThemeKey<Color> = ThemeKey("ai.inputField.background.disabled")
  val aiInputFieldCaretDefault: ThemeKey<Color> = ThemeKey("ai.inputField.caret.default")
  val aiInputFieldSelectionBackgroundDefault: ThemeKey<Color> = ThemeKey("ai.inputField.selectionBackground.default")
  val aiInputFieldFocusBorderDefault: ThemeKey<Color> = ThemeKey("ai.inputField.focusBorder.default")
  val aiInputFieldBorderDefault: ThemeKey<Color> = ThemeKey("ai.inputField.border.default")
  val aiInputFieldBorderDisabled: ThemeKey<Color> = ThemeKey("ai.inputField.border.disabled")
  val aiInputFieldTextDefault: ThemeKey<Color> = ThemeKey("ai.inputField.text.default")
  val aiInputFieldTextDisabled: ThemeKey<Color> = ThemeKey("ai.inputField.text.disabled")
  /**
   * Button ids put an extra "default" segment after "button", so aiButtonBackgroundDefault maps to
   * "ai.button.default.background.default": the first "default" names the button kind and the last
   * names the state.
   */
  val aiButtonBackgroundDefault: ThemeKey<Color> = ThemeKey("ai.button.default.background.default")
  val aiButtonBackgroundHovered: ThemeKey<Color> = ThemeKey("ai.button.default.background.hovered")
  val aiButtonBackgroundPressed: ThemeKey<Color> = ThemeKey("ai.button.default.background.pressed")
  val aiButtonBackgroundDisabled: ThemeKey<Color> = ThemeKey("ai.button.default.background.disabled")
  /**
   * This id lies under "ai.attachment", not under the button path, even though it sits among the
   * button keys.
   */
  val aiAttachmentBackgroundDefault: ThemeKey<Color> = ThemeKey("ai.attachment.background.default")
  val aiButtonTextDefault: ThemeKey<Color> = ThemeKey("ai.button.default.text.default")
  val aiButtonTextHovered: ThemeKey<Color> = ThemeKey("ai.button.default.text.hovered")
  val aiButtonTextPressed: ThemeKey<Color> = ThemeKey("ai.button.default.text.pressed")
  val aiButtonTextDisabled: ThemeKey<Color> = ThemeKey("ai.button.default.text.disabled")
  val aiButtonTextHint: ThemeKey<Color> = ThemeKey("ai.button.default.text.hint")
  val aiButtonBorderDefault: ThemeKey<Color> = ThemeKey("ai.button.default.border.default")
  val aiButtonBorderHovered: ThemeKey<Color> = ThemeKey("ai.button.default.border.hovered")
  val aiButtonBorderPressed: ThemeKey<Color> = ThemeKey("ai.button.default.border.pressed")
  val aiButtonBorderDisabled: ThemeKey<Color> = ThemeKey("ai.button.default.border.disabled")
  val aiButtonFocusBorder: ThemeKey<Color> = ThemeKey("ai.button.default.focusBorder")
  /**
   * The property name and the id differ here: aiButtonFocusRing is created with
   * "ai.button.default.focusOutline".
   */
  val aiButtonFocusRing: ThemeKey<Color> = ThemeKey("ai.button.default.focusOutline")
  /**
   * Separator and split ids omit the "default" segment and sit directly under "ai.button".
   */
  val aiButtonSeparatorDefault: ThemeKey<Color> = ThemeKey("ai.button.separator.default")
  val aiButtonSeparatorDisabled: ThemeKey<Color> = ThemeKey("ai.button.separator.disabled")
  val aiButtonSplitFocusBorder: ThemeKey<Color> = ThemeKey("ai.button.split.focusBorder")
  /**
   * Error and warning each have a border and a fill key, with no state segment.
   */
  val aiErrorBorder: ThemeKey<Color> = ThemeKey("ai.error.border")
  val aiErrorFill: ThemeKey<Color> = ThemeKey("ai.error.fill")
  val aiWarningBorder: ThemeKey<Color> = ThemeKey("ai.warning.border")
  val aiWarningFill: ThemeKey<Color> = ThemeKey("ai.warning.fill")

  /**
   * Recipe keys mirror the default button's background, text and border sets over the default,
   * hovered, pressed and disabled states, with "recipe" in place of "default" after "button".
   * Unlike the default set, they have no hint text key.
   */
  val aiButtonRecipeBackgroundDefault: ThemeKey<Color> = ThemeKey("ai.button.recipe.background.default")
  val aiButtonRecipeBackgroundHovered: ThemeKey<Color> = ThemeKey("ai.button.recipe.background.hovered")
  val aiButtonRecipeBackgroundPressed: ThemeKey<Color> = ThemeKey("ai.button.recipe.background.pressed")
  val aiButtonRecipeBackgroundDisabled: ThemeKey<Color> = ThemeKey("ai.button.recipe.background.disabled")
  val aiButtonRecipeTextDefault: ThemeKey<Color> = ThemeKey("ai.button.recipe.text.default")
  val aiButtonRecipeTextHovered: ThemeKey<Color> = ThemeKey("ai.button.recipe.text.hovered")
  val aiButtonRecipeTextPressed: ThemeKey<Color> = ThemeKey("ai.button.recipe.text.pressed")
  val aiButtonRecipeTextDisabled: ThemeKey<Color> = ThemeKey("ai.button.recipe.text.disabled")
  val aiButtonRecipeBorderDefault: ThemeKey<Color> = ThemeKey("ai.button.recipe.border.default")
  val aiButtonRecipeBorderHovered: ThemeKey<Color> = ThemeKey("ai.button.recipe.border.hovered")
  val aiButtonRecipeBorderPressed: ThemeKey<Color> = ThemeKey("ai.button.recipe.border.pressed")
  val aiButtonRecipeBorderDisabled: ThemeKey<Color> = ThemeKey("ai.button.recipe.border.disabled")
  /**
   * Here the property name and the id agree on "focusOutline", unlike the default button's
   * aiButtonFocusRing.
   */
  val aiButtonRecipeFocusBorder: ThemeKey<Color> = ThemeKey("ai.button.recipe.focusBorder")
  val aiButtonRecipeFocusOutline: ThemeKey<Color> = ThemeKey("ai.button.recipe.focusOutline")
}
