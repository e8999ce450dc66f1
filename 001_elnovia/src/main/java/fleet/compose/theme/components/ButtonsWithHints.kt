package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/*
 * The buttons with every option given in order: modifier, text, icon and its side, hint text,
 * enabled and loading. A loading button takes no clicks.
 */

@Composable
private fun ElnoviaContext.ButtonWithHint(
  style: ButtonStyle,
  modifier: Modifier,
  text: String?,
  iconKey: ThemeKey<String>?,
  iconSide: IconSide,
  hintText: String?,
  enabled: Boolean,
  isLoading: Boolean,
  onClick: HandlerScope.() -> Unit,
) = Button(text, modifier, style, enabled, iconKey = iconKey, iconSide = iconSide, hintText = hintText, isLoading = isLoading,
           onClick = onClick)

private fun ButtonStyle.sizedAs(size: ButtonStyle): ButtonStyle = copy(decorations = size.decorations)

@Composable
fun ElnoviaContext.Button(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                          enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(buttonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.LargeButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                               enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(largeButtonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.SmallButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                               enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(smallButtonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.PrimaryButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                 enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(primaryButtonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.LargePrimaryButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                      enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(largePrimaryButtonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.SmallPrimaryButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                      enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(smallPrimaryButtonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.DangerousButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                   enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(dangerousButtonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.LargeDangerousButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                        enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(dangerousButtonStyle().sizedAs(largeButtonStyle()), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.SmallDangerousButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                        enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(smallDangerousButtonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.AcceptButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(acceptButtonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.LargeAcceptButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                     enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(largeAcceptButtonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.SmallAcceptButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                     enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(acceptButtonStyle().sizedAs(smallButtonStyle()), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.WarningButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                 enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(warningButtonStyle(), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)

@Composable
fun ElnoviaContext.LargeWarningButton(modifier: Modifier, text: String?, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?,
                                      enabled: Boolean, isLoading: Boolean, onClick: HandlerScope.() -> Unit) =
  ButtonWithHint(warningButtonStyle().sizedAs(largeButtonStyle()), modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick)
