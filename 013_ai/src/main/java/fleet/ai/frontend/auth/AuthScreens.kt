/*
 * Chooses and draws the AI Assistant sign-in and licensing screen from the current cloud
 * authentication status. pickAuthScreen maps each status to one private screen function. The error
 * and expiry screens go through accessErrorScreen or infoScreen, then aiScreenIconWithContent, and
 * end in aiScreen's centered, padded column. Button and link actions are passed in as prebuilt
 * closure values. The log-in button asks isAuthInProgress whether a
 * GrazieCloudAuthorizationProgress entity exists, and sets its label and enabled state from that.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.elnoviaCollectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.AuthUserStateEntity
import fleet.ai.frontend.api.cloud.ConsentResult
import fleet.ai.frontend.api.cloud.GrazieCloudAuthorizationProgress
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.common.region.regionSettings
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.dock.connectors.region.Regions
import fleet.frontend.localPluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link
import elnovia.ui.withModifier

@Composable
fun pickAuthScreen() {
  // Several statuses share a screen. NoLicense and WaitingForToken both show chooseLicense.
  // Banned, FailedToLogIn and InternalError all show failedToLogIn. Expired under Pro or Trial
  // shows trialOrLicenseEnded. Any status not matched here falls through to the logged-out screen.
  when (obtainAiCloudAuthenticationStatus()) {
    is AiCloudAuthenticationStatus.Authenticated.NoLicense -> chooseLicense()
    is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> trialOrLicenseEnded()
    is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> outOfVolume()
    is AiCloudAuthenticationStatus.Authenticated.Trial.Expired -> trialOrLicenseEnded()
    is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits -> outOfVolume()
    is AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent -> termsOfService()
    is AiCloudAuthenticationStatus.Authenticated.Enterprise.Prohibited -> enterpriseProhibited()
    is AiCloudAuthenticationStatus.Authenticated.WaitingForToken -> chooseLicense()
    is AiCloudAuthenticationStatus.AuthenticationError.Banned -> failedToLogIn()
    is AiCloudAuthenticationStatus.AuthenticationError.FailedToLogIn -> failedToLogIn()
    is AiCloudAuthenticationStatus.AuthenticationError.TerritoryLimitation -> territoryLimitation()
    is AiCloudAuthenticationStatus.AuthenticationError.TooManyRequests -> tooManyRequests()
    is AiCloudAuthenticationStatus.AuthenticationError.TrialNotAvailable -> trialNotAvailable()
    // Matched by equality rather than by type check, unlike the branches above it.
    AiCloudAuthenticationStatus.InternalError -> failedToLogIn()

    else -> assistantLoggedOutState()
  }
}

@Composable
internal fun ColumnScope.featuresPromo() {
  // The spacing is 24dp above and below the whole promo block, with 12dp between each of the four
  // feature rows and the link.
  Spacer(Modifier.height(24.dp))
  Row(verticalAlignment = Alignment.CenterVertically, content = AuthScreensFeaturesPromoClosure)
  Spacer(Modifier.height(12.dp))
  Row(verticalAlignment = Alignment.CenterVertically, content = AuthScreensFeaturesPromoClosure2)
  Spacer(Modifier.height(12.dp))
  Row(verticalAlignment = Alignment.CenterVertically, content = AuthScreensFeaturesPromoClosure3)
  Spacer(Modifier.height(12.dp))
  Row(verticalAlignment = Alignment.CenterVertically, content = AuthScreensFeaturesPromoClosure4)
  Spacer(Modifier.height(12.dp))
  Link(
    "See all features and pricing",
    color = getTheme().get(AiThemeKeys.aiIconText),
    onClick = AuthScreensFeaturesPromoClosure5
  )
  Spacer(Modifier.height(24.dp))
}

@Composable
private fun chooseLicense() = aiScreen(AuthScreensChooseLicenseClosure)

@Composable
private fun termsOfService() {
  // Collecting the selected region as state recomposes this screen when the region changes. The
  // remember keyed on the id value means fromExternalId runs again only when the id itself
  // changes.
  val regionId = localPluginScope.current.coroutineContext.regionSettings.selectedRegionId.elnoviaCollectAsState()
  val region = remember(regionId.value) {
    Regions.fromExternalId(regionId.value)
  }
  // Consent buttons appear only when a user-state entity exists and its consent is Waiting. A
  // missing entity yields null, which is not equal to Waiting, so the result is false.
  val showConsentButtons = AuthUserStateEntity.singleOrNull()?.consent == ConsentResult.Waiting
  aiScreen {
    // The 268dp width matches the width logInButton gives its button.
    withModifier(Modifier.width(268.dp), AuthScreensTermsOfServiceClosure1x1(region, showConsentButtons))
  }
}

@Composable
private fun assistantLoggedOutState() = aiScreen(AuthScreensAssistantLoggedOutStateClosure)

@Composable
private fun trialOrLicenseEnded() {
  // Passes a null title, which the nullable parameter of infoScreen allows and accessErrorScreen
  // does not.
  infoScreen(
    null,
    "You need a license to continue using AI Assistant",
    AuthScreensTrialOrLicenseEndedClosure
  )
}

@Composable
private fun territoryLimitation() {
  accessErrorScreen(
    "Failed to access due to regional restrictions.",
    "Unfortunately, JetBrains AI is currently unavailable in your location.",
    AuthScreensTerritoryLimitationClosure
  )
}

@Composable
private fun enterpriseProhibited() {
  accessErrorScreen(
    "Failed to access due to organization restrictions.",
    "JetBrains AI is prohibited by your organization.",
    AuthScreensEnterpriseProhibitedClosure
  )
}

@Composable
private fun failedToLogIn() {
  accessErrorScreen(
    "Failed to Log In.",
    "Try again or contact support.",
    AuthScreensFailedToLogInClosure
  )
}

@Composable
private fun trialNotAvailable() {
  accessErrorScreen(
    "Trial is not available.",
    "Unfortunately, JetBrains AI trial is currently unavailable.",
    AuthScreensTrialNotAvailableClosure
  )
}


@Composable
private fun tooManyRequests() {
  accessErrorScreen(
    "You have used up the maximum amount of requests to JetBrains AI.",
    "Try again in 1 hour.",
    AuthScreensTooManyRequestsClosure
  )
}

@Composable
private fun outOfVolume() {
  accessErrorScreen(
    "You ran out of volume.",
    "You need a license to continue using AI Assistant.",
    AuthScreensOutOfVolumeClosure
  )
}

@Composable
internal fun checkLicenseLink() {
  val pluginScope = localPluginScope.current
  // The plugin scope is read during composition and captured, because the click handler runs
  // later, outside composition, where localPluginScope.current cannot be read.
  aiLink("Check license") {
    saga(pluginScope, body = AuthScreensCheckLicenseLinkClosure1x1())
  }
}

@Composable
private fun infoScreen(
  title: String?,
  description: String,
  buttonsBuilder: @Composable () -> Unit
) = aiScreenIconWithContent(
  iconBuilder = AuthScreensInfoScreenClosure,
  title = title,
  description = description,
  buttonsBuilder = buttonsBuilder
)

/**
 * Differs from infoScreen only in the icon builder it supplies and in requiring a non-null title.
 */
@Composable
private fun accessErrorScreen(
  title: String,
  description: String,
  buttonsBuilder: @Composable () -> Unit
) = aiScreenIconWithContent(
  iconBuilder = AuthScreensAccessErrorScreenClosure,
  title = title,
  description = description,
  buttonsBuilder = buttonsBuilder
)

@Composable
private fun aiScreenIconWithContent(
  iconBuilder: @Composable () -> Unit,
  title: String?,
  description: String,
  buttonsBuilder: @Composable () -> Unit
) = aiScreen {
  Column(
    horizontalAlignment = Alignment.CenterHorizontally,
    content = AuthScreensAiScreenIconWithContentClosure1x1(iconBuilder, title, description, buttonsBuilder)
  )
}

/**
 * The outer Box centers a column padded by 16dp. The caller's builder runs in that column's
 * ColumnScope, so it can use Column-only modifiers.
 */
@Composable
private fun aiScreen(
  builder: @Composable ColumnScope.() -> Unit,
) = Box(contentAlignment = Alignment.Center) {
  Column(
    Modifier.padding(16.dp),
    content = AuthScreensAiScreenClosure1x1(builder)
  )
}

@Composable
private fun aiLink(text: String, onClick: HandlerScope.() -> Unit) =
  Link(
    text,
    textStyle = TextStyleKeys.medium,
    color = getTheme().get(AiThemeKeys.aiIconText),
    onClick = onClick
  )

@Composable
internal fun logInButton() {
  // Checked on each composition. While an authorization is running, the button shows "Logging In…"
  // and is disabled, which keeps a second log-in from being started.
  val authorizing = isAuthInProgress()
  withModifier(Modifier.width(268.dp)) {
    val text = if (authorizing) {
      "Logging In…"
    } else {
      "Log In to JetBrains Account…"
    }
    Button(
      text = text,
      style = aiLargeButtonStyle(),
      enabled = !authorizing,
      onClick = AuthScreensLogInButtonClosure1x1
    )
  }
}

/**
 * Not composable, so it can be called outside composition as well. It returns true whenever any
 * progress entity exists, whatever that entity contains.
 */
internal fun isAuthInProgress(): Boolean {
  val authProgress = GrazieCloudAuthorizationProgress.singleOrNull()
  val authorizing = authProgress != null
  return authorizing
}
