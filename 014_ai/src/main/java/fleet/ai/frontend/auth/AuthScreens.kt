/*
 * Chooses and draws the AI Assistant sign-in screen that matches the current cloud authentication
 * status, and provides helpers that report or cancel a running login. pickAuthScreen maps each
 * status to a small screen function. Every screen ends in aiScreen, a centered box holding a
 * column padded by 16dp. Error and info screens pass through aiScreenIconWithContent, which stacks
 * an icon, a title, a description and a caller-supplied set of buttons. The login helpers read the
 * JetBrains Account status and the single cloud login progress entity, and cancel each progress
 * their providers list.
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
import fleet.ai.frontend.api.cloud.GrazieCloudLoginProgressEntity
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.authentication.JbaAuthenticationStatus
import fleet.authentication.jbaAuthenticationStatus
import fleet.common.region.regionSettings
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.theme
import fleet.dock.connectors.region.Regions
import fleet.frontend.LocalPluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link
import elnovia.ui.withModifier

/**
 * The status is read again on each composition, and the first matching branch decides the screen.
 * NoLicense and WaitingForToken both lead to chooseLicense. Banned, FailedToLogIn and
 * InternalError all lead to failedToLogIn. Any status not listed, including ones outside both
 * branches of the hierarchy, falls to the logged-out screen.
 */
@Composable
fun ElnoviaContext.pickAuthScreen() =
  when (val status = obtainAiCloudAuthenticationStatus()) {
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
    // InternalError is matched by equality rather than by an `is` check, so only that exact value
    // takes this branch.
    AiCloudAuthenticationStatus.InternalError -> failedToLogIn()

    else -> AssistantLoggedOutScreen()
  }

/**
 * Lays out four promo rows separated by 12dp gaps, then a link, with 24dp above the first row and
 * below the link.
 */
@Composable
internal fun ColumnScope.featuresPromo() {
  // The rows are those of the column's view context, whose scope their content draws in.
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  Spacer(Modifier.height(24.dp))
  context.Row(verticalAlignment = Alignment.CenterVertically, content = AuthScreensFeaturesPromoClosure)
  Spacer(Modifier.height(12.dp))
  context.Row(verticalAlignment = Alignment.CenterVertically, content = AuthScreensFeaturesPromoClosure2)
  Spacer(Modifier.height(12.dp))
  context.Row(verticalAlignment = Alignment.CenterVertically, content = AuthScreensFeaturesPromoClosure3)
  Spacer(Modifier.height(12.dp))
  context.Row(verticalAlignment = Alignment.CenterVertically, content = AuthScreensFeaturesPromoClosure4)
  Spacer(Modifier.height(12.dp))
  // The link shares aiLink's color but not its medium text style.
  Link(
    "See all features and pricing",
    color = theme[AiThemeKeys.aiIconText],
    onClick = AuthScreensFeaturesPromoClosure5,
  )
  Spacer(Modifier.height(24.dp))
}

/**
 * The JetBrains Account check runs first, and `||` skips the cloud lookup when that check is
 * already true.
 */
internal fun isLoginInProgress(): Boolean {
  return isJbaLoginInProgress() || isCloudLoginInProgress()
}

internal fun isCloudLoginInProgress(): Boolean {
  // Returns true whenever a cloud login progress entity is present.
  return GrazieCloudLoginProgressEntity.singleOrNull() != null
}

private fun isJbaLoginInProgress(): Boolean {
  return jbaAuthenticationStatus() is JbaAuthenticationStatus.LogInInProgress
}

@Composable
private fun ElnoviaContext.chooseLicense() {
  aiScreen(AuthScreensChooseLicenseClosure)
}

/**
 * Draws the terms screen for the region selected in the plugin's region settings. It also tells
 * the content whether the user's consent is still pending.
 */
@Composable
private fun ElnoviaContext.termsOfService() {
  // The region id is collected as state, so a change of region recomposes this screen.
  val regionExternalIdState = LocalPluginScope.current.coroutineContext.regionSettings.selectedRegionId.elnoviaCollectAsState(this)
  // The region is looked up again only when the selected region id changes.
  val region = remember(regionExternalIdState.value) { Regions.fromExternalId(regionExternalIdState.value) }
  val authUserState = AuthUserStateEntity.singleOrNull()
  // If there is no user state, the safe call yields null, null differs from Waiting, and
  // consentIsWaiting is false.
  val consentIsWaiting = authUserState?.consent == ConsentResult.Waiting

  aiScreen {
    // The content is fixed to 268dp, the same width as JbaLogInButton.
    withModifier(Modifier.width(268.dp), AuthScreensTermsOfServiceClosure1x1(region, consentIsWaiting))
  }
}

@Composable
private fun ElnoviaContext.AssistantLoggedOutScreen() {
  aiScreen(AuthScreensAssistantLoggedOutScreenClosure)
}

/**
 * This is the only screen that uses infoScreen, and it shows no title.
 */
@Composable
private fun ElnoviaContext.trialOrLicenseEnded() {
  infoScreen(
    title = null,
    description = "You need a license to continue using AI Assistant",
    buttonsBuilder = AuthScreensTrialOrLicenseEndedClosure,
  )
}

@Composable
private fun ElnoviaContext.territoryLimitation() {
  accessErrorScreen(
    title = "Failed to access due to regional restrictions.",
    description = "Unfortunately, JetBrains AI is currently unavailable in your location.",
    buttonsBuilder = AuthScreensTerritoryLimitationClosure,
  )
}

@Composable
private fun ElnoviaContext.enterpriseProhibited() {
  accessErrorScreen(
    title = "Failed to access due to organization restrictions.",
    description = "JetBrains AI is prohibited by your organization.",
    buttonsBuilder = AuthScreensEnterpriseProhibitedClosure,
  )
}

@Composable
private fun ElnoviaContext.failedToLogIn() {
  accessErrorScreen(
    title = "Failed to Log In.",
    description = "Try again or contact support.",
    buttonsBuilder = AuthScreensFailedToLogInClosure,
  )
}

@Composable
private fun ElnoviaContext.trialNotAvailable() {
  accessErrorScreen(
    title = "Trial is not available.",
    description = "Unfortunately, JetBrains AI trial is currently unavailable.",
    buttonsBuilder = AuthScreensTrialNotAvailableClosure,
  )
}

@Composable
private fun ElnoviaContext.tooManyRequests() {
  // The one-hour wait is fixed text; it is not derived from the server response.
  accessErrorScreen(
    title = "You have used up the maximum amount of requests to JetBrains AI.",
    description = "Try again in 1 hour.",
    buttonsBuilder = AuthScreensTooManyRequestsClosure,
  )
}

@Composable
private fun ElnoviaContext.outOfVolume() {
  accessErrorScreen(
    title = "You ran out of volume.",
    description = "You need a license to continue using AI Assistant.",
    buttonsBuilder = AuthScreensOutOfVolumeClosure,
  )
}

/**
 * [checkLicenseLink] in the content of a Column: the scopes that the view-context layouts give their content are view
 * contexts too; any other scope uses the root context.
 */
@Composable
internal fun ColumnScope.checkLicenseLink() = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).checkLicenseLink()

@Composable
internal fun ElnoviaContext.checkLicenseLink() {
  // The plugin scope is read here, during composition, because the onClick handler runs outside
  // composition and cannot read a composition local.
  val scope = LocalPluginScope.current
  // Each click launches a new saga in the plugin scope, so repeated clicks start repeated sagas.
  aiLink(
    "Check license",
    onClick = {
      scope.saga(body = AuthScreensCheckLicenseLinkClosure1x1())
    },
  )
}

/**
 * Differs from accessErrorScreen only in its icon builder and in allowing a null title.
 */
@Composable
private fun ElnoviaContext.infoScreen(
  title: String?,
  description: String,
  buttonsBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  aiScreenIconWithContent(
    iconBuilder = AuthScreensInfoScreenClosure,
    title = title,
    description = description,
    buttonsBuilder = buttonsBuilder,
  )
}

@Composable
private fun ElnoviaContext.accessErrorScreen(
  title: String,
  description: String,
  buttonsBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  aiScreenIconWithContent(
    iconBuilder = AuthScreensAccessErrorScreenClosure,
    title = title,
    description = description,
    buttonsBuilder = buttonsBuilder,
  )
}

@Composable
private fun ElnoviaContext.aiScreenIconWithContent(
  iconBuilder: @Composable ElnoviaContext.() -> Unit,
  title: String?,
  description: String,
  buttonsBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  aiScreen {
    Column(
      horizontalAlignment = Alignment.CenterHorizontally,
      content = AuthScreensAiScreenIconWithContentClosure1x1(iconBuilder, title, description, buttonsBuilder),
    )
  }
}

@Composable
private fun ElnoviaContext.aiScreen(builder: @Composable ColumnScope.() -> Unit) {
  Box(contentAlignment = Alignment.Center) {
    Column(modifier = Modifier.padding(16.dp), content = AuthScreensAiScreenClosure1x1(builder))
  }
}

@Composable
private fun ElnoviaContext.aiLink(text: String, onClick: HandlerScope.() -> Unit) {
  Link(
    text,
    style = TextStyleKeys.medium,
    color = theme[AiThemeKeys.aiIconText],
    onClick = onClick,
  )
}

@Composable
internal fun ElnoviaContext.JbaLogInButton(
  isLoggingIn: Boolean,
) {
  withModifier(Modifier.width(268.dp)) {
    val buttonText = if (isLoggingIn) {
      "Logging In…"
    } else {
      "Log In to JetBrains Account…"
    }
    Button(
      text = buttonText,
      style = aiLargeButtonStyle(),
      enabled = !isLoggingIn,
      isLoading = isLoggingIn,
      onClick = AuthScreensJbaLogInButtonClosure1x1,
    )
  }
}

// Cancels the running JetBrains Account login and the cloud login, if any.
internal suspend fun cancelLoginProcess() {
  (jbaAuthenticationStatus() as? JbaAuthenticationStatus.LogInInProgress)?.let { loginInProgress ->
    val provider = loginInProgress.progress
    // If the provider lists no progresses (null), nothing is cancelled.
    provider.progresses?.forEach {
      provider.cancelProgress(it.id)
    }
  }
  // Returns early when there is no cloud progress entity or when the entity has no provider; there
  // is then nothing more to cancel.
  val progress = GrazieCloudLoginProgressEntity.singleOrNull() ?: return
  val provider = progress.progressProvider ?: return
  provider.progresses?.forEach {
    provider.cancelProgress(it.id)
  }
}
