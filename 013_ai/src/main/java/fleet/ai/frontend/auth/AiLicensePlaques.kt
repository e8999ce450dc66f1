/*
 * Builds the AI license plaque shown with authentication status, and derives the quota figures
 * shown with it. aiLicensePlaqueRenderer reads the current cloud authentication status and hands
 * it to a composable for that status kind. Each of those composables places its text inside the
 * shared plaque column. quota() finds the signed-in user's quota by going from the auth token to
 * the user state entity and then to its quota state entity, and it applies any debug mock override
 * along the way. quotaUntil, quotaDaysLeft and volumeLeft turn a Quota into display strings.
 */
package fleet.ai.frontend.auth

import ai.grazie.quota.Quota
import ai.grazie.utils.mpp.money.Credit
import ai.grazie.utils.mpp.time.Timestamp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.Authenticated
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.AuthenticationError
import fleet.ai.frontend.api.cloud.GrazieCloudQuotaStateEntity
import fleet.ai.frontend.api.cloud.GrazieCloudUserStateEntity
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.settings.aiSettingDebugMockAuthStatus
import fleet.authentication.LicensePlaque
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.localTheme
import fleet.compose.theme.text.ElnoviaParagraphStyle
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt
import elnovia.ElnoviaContext

/**
 * Converts the quota's end timestamp to a date in the system time zone and formats it as the full
 * month name, day and four-digit year. If until is null, requireNotNull throws
 * IllegalArgumentException, so callers must only pass quotas that carry an end time.
 */
internal fun quotaUntil(quota: Quota): String {
  val formatter = DateTimeFormatter.ofPattern("MMMM d, yyyy")
  val localDate = quota.until?.let { Instant.ofEpochMilli(it.millis).atZone(ZoneId.systemDefault()).toLocalDate() }
  requireNotNull(localDate) { "ai.grazie.quota.Quota.until can't be null in AI Light and AI Pro" }
  formatter.format(localDate)
  return localDate.format(formatter)
}

/**
 * Counts whole days between midnight today and midnight of the end date, in the system zone. An
 * end date one day ahead gives "1 day" and three days ahead gives "3 days". A past date gives a
 * negative count such as "-2 days". A null until gives an empty string.
 */
internal fun quotaDaysLeft(quota: Quota): String {
  val currentDate = LocalDate.now()
  val localDate = quota.until?.let { Instant.ofEpochMilli(it.millis).atZone(ZoneId.systemDefault()).toLocalDate() }
  val daysLeft = localDate?.let {
    val daysLeftBetween = Duration.between(currentDate.atStartOfDay(), it.atStartOfDay()).toDays()
    "$daysLeftBetween day${if (daysLeftBetween == 1L) "" else "s"}"
  }.orEmpty()
  return daysLeft
}

/**
 * Returns the remaining share as 100 minus the rounded used percentage. For example, current 30 of
 * maximum 120 is 25% used, which gives "75%". A zero maximum short-circuits to "0%" so the
 * division is never made. Usage above the maximum gives a negative percentage.
 */
internal fun volumeLeft(quota: Quota): String {
  return if (quota.maximum.amount.isZero()) "0%"
  else "${100 - (quota.current.amount.asDouble() / quota.maximum.amount.asDouble() * 100).roundToInt()}%"
}

/**
 * Shared container for every plaque: a column with 8dp gaps between children, a secondary
 * background with 4dp rounded corners, and padding that is not the same on every side.
 */
@Composable
private fun ElnoviaContext.plaque(content: @Composable ColumnScope.() -> Unit) {
  Column(
    verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
    horizontalAlignment = Alignment.Start,
    modifier = Modifier
      .background(getTheme().get(ThemeKeys.backgroundSecondary), RoundedCornerShape(4.dp))
      .padding(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 10.dp),
  ) {
    content()
  }
}

/**
 * Any status outside the four handled kinds renders no plaque at all.
 */
fun aiLicensePlaqueRenderer(): LicensePlaque = LicensePlaque {
  when (val status = obtainAiCloudAuthenticationStatus()) {
    is Authenticated.Pro -> proLicensePlaque(status)
    is Authenticated.Trial -> trialLicensePlaque(status)
    is Authenticated.Enterprise -> enterpriseLicensePlaque(status)
    is AuthenticationError -> errorLicensePlaque(status)
    else -> {}
  }
}

@Composable
private fun ElnoviaContext.proLicensePlaque(status: Authenticated.Pro) {
  plaque {
    val theme = localTheme.current
    val text = buildThemedAnnotatedString(AiLicensePlaquesProLicensePlaqueTextClosure1x1(this, status, theme))
    UiText(
      text,
      style = TextStyleKeys.defaultMultiline,
      paragraphStyle = ElnoviaParagraphStyle.multiline,
    )
  }
}

@Composable
private fun ElnoviaContext.trialLicensePlaque(status: Authenticated.Trial) {
  plaque {
    val theme = localTheme.current
    val text = buildThemedAnnotatedString(AiLicensePlaquesTrialLicensePlaqueTextClosure1x1(this, status, theme))
    // This plaque alone gets an onClick handler; the others are plain text.
    UiText(
      text,
      style = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline,
      onClick = AiLicensePlaquesTrialLicensePlaqueClosure1x1
    )
  }
}

@Composable
private fun ElnoviaContext.enterpriseLicensePlaque(status: Authenticated.Enterprise) {
  plaque {
    val theme = localTheme.current
    // The product line comes first, then the managing company in small secondary text. Only the
    // Prohibited subtype adds a third line, in the dangerous text color.
    val text = buildThemedAnnotatedString {
      text("JetBrains AI Enterprise\n")
      text("Managed by ${status.companyName}\n", style = TextStyleKeys.small, color = theme.get(ThemeKeys.textSecondary))
      if (status is Authenticated.Enterprise.Prohibited) {
        text("Prohibited by your organization.", color = theme.get(ThemeKeys.textDangerous))
      }
    }
    UiText(
      text,
      style = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline
    )
  }
}

@Composable
private fun ElnoviaContext.errorLicensePlaque(status: AuthenticationError) {
  plaque(AiLicensePlaquesErrorLicensePlaqueClosure)
}

internal fun ElnoviaContext.quota(): Quota? {
  // Only the Active, OutOfCredits and Expired variants of Pro and Trial supply a token. Every
  // other status makes quota() return null.
  val token = when (val auth = obtainAiCloudAuthenticationStatus()) {
    is Authenticated.Pro.Active -> auth.token
    is Authenticated.Pro.OutOfCredits -> auth.token
    is Authenticated.Pro.Expired -> auth.token
    is Authenticated.Trial.Active -> auth.token
    is Authenticated.Trial.OutOfCredits -> auth.token
    is Authenticated.Trial.Expired -> auth.token
    else -> null
  }
  // singleOrNull gives null when no entity matches or when more than one matches, and either case
  // makes the function return null.
  val userState = token?.let { entities(GrazieCloudUserStateEntity.Token, token).singleOrNull() } ?: return null
  val quotaState = entities(GrazieCloudQuotaStateEntity.UserState, userState).singleOrNull() ?: return null
  val quota = quotaState.quota

  // The debug mock status can simulate an expired or exhausted quota
  val quota2 = when (querySettingsKey(aiSettingDebugMockAuthStatus)) {
    // A zero maximum and a zero current make volumeLeft take its "0%" branch.
    MockAuthStatus.ProOutOfCredits -> quota.copy(maximum = Credit.ZERO, current = Credit.ZERO)
    // An epoch end time puts the end date in the past, so quotaDaysLeft reports a negative day
    // count.
    MockAuthStatus.ProExpired -> quota.copy(until = Timestamp.epoch())
    MockAuthStatus.TrialOutOfCredits -> quota.copy(maximum = Credit.ZERO, current = Credit.ZERO)
    MockAuthStatus.TrialExpired -> quota.copy(until = Timestamp.epoch())
    else -> quota
  }
  return quota2
}
