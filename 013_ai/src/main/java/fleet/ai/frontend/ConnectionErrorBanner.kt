/*
 * Defines a singleton dialog entity for the offline banner and the Compose UI that draws it. Run
 * inside a database change, showConnectionErrorBanner creates or updates the one
 * ConnectionErrorBanner entity, sets its close rules and optional action name, and shows it in the
 * last focused window. The composables draw a top-dialog row in AI error colors. They build the
 * text from that action name: a bold lead sentence, then either a generic or an action-specific
 * retry hint.
 */
@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package fleet.ai.frontend

import com.jetbrains.rhizomedb.LegacyEntityType
import kotlinx.serialization.builtins.serializer
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.text
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.theme
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showDialog
import fleet.kernel.newOrMutateSingleton
import fleet.util.enumSetOf
import kotlin.Unit
import elnovia.ElnoviaContext

/**
 * A dialog entity whose only attribute of its own is the optional name of the action the user
 * should retry.
 */
interface ConnectionErrorBanner : DialogEntity {
  var actionDisplayName: String?

  companion object : LegacyEntityType<ConnectionErrorBanner>(ConnectionErrorBanner::class) {
    // Stored as an optional String attribute, so a banner may carry no action name at all.
    val ActionDisplayNameAttr = optionalValue("actionDisplayName", String.serializer())

    // A lower-case alias of ActionDisplayNameAttr. The JvmName keeps its getter from clashing on
    // the JVM with the getter of the capitalized property.
    @get:JvmName("actionDisplayNameAttrAlias")
    val actionDisplayNameAttr get() = ActionDisplayNameAttr
  }
}

fun ChangeScope.showConnectionErrorBanner(actionDisplayName: String? = null) {
  // Reuses the existing banner entity if there is one, so repeated calls update a single banner
  // instead of adding more.
  val dialog = newOrMutateSingleton(ConnectionErrorBanner::class) {
    // The banner closes on cancel or on a click outside, and it does not take keyboard focus.
    closeOn = enumSetOf(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE)
    focusPolicy = DialogFocusPolicy.NON_FOCUSABLE
    this.actionDisplayName = actionDisplayName
  }
  showDialog(lastFocusedWindow(), dialog)
}

@Composable
fun ElnoviaContext.connectionErrorBanner(content: @Composable ElnoviaContext.() -> Unit) {
  // A vertically centered row styled as a top dialog with AI error fill and border, a null third
  // style argument, and 16dp horizontal and 8dp vertical padding.
  Row(
    Modifier.topDialog(
      AiThemeKeys.aiErrorFill,
      null,
      AiThemeKeys.aiErrorBorder,
      Thickness.regular,
    ).padding(horizontal = 16.dp, vertical = 8.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    content()
  }
}

@Composable
fun ElnoviaContext.buildConnectionErrorText(actionDisplayName: String?): AnnotatedString {
  return buildAnnotatedString {
    text(
      "No internet connection.",
      style = TextStyleKeys.defaultSemiBold,
      theme = theme,
      fontRasterizationSettings = LocalFontRasterizationSettings.current,
    )
    // The space separates the bold lead sentence from the retry hint that follows.
    append(" ")
    // A null name gives the generic hint; "send the message" gives "...try to send the message.".
    if (actionDisplayName == null) {
      append("Please check your network settings and try again.")
    }
    else {
      append("Please check your network settings and try to ${actionDisplayName}.")
    }
  }
}

@Composable
fun ElnoviaContext.connectionErrorBanner(actionDisplayName: String?) {
  connectionErrorBanner {
    // Applies semi-bold to the whole text; the lead sentence was already built with the same style
    // inside the string.
    UiText(buildConnectionErrorText(actionDisplayName), style = TextStyleKeys.defaultSemiBold)
  }
}
