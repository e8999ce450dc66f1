/*
 * Renders the AI license plaque for the current cloud authentication status and formats the quota
 * figures shown in plaque text. aiLicensePlaqueRenderer reads the status and picks a per-status
 * composable, and each of these places its themed text inside the shared plaque frame. quota maps
 * a Pro or Trial status's token to stored user-state and quota-state entities, then lets a debug
 * mock setting alter the result. quotaUntil, quotaDaysLeft and volumeLeft turn a Quota into
 * display strings.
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
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.GrazieCloudQuotaStateEntity
import fleet.ai.frontend.api.cloud.GrazieCloudUserStateEntity
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.settings.aiSettingDebugMockAuthStatus
import fleet.authentication.LicensePlaque
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt
import elnovia.ElnoviaContext

/**
 * Builds a LicensePlaque whose composable reads the status when it runs; statuses other than Pro,
 * Trial, Enterprise or an authentication error render nothing.
 */
public fun aiLicensePlaqueRenderer(): LicensePlaque {
  val function: @Composable ElnoviaContext.() -> Unit = {
    when (val status = obtainAiCloudAuthenticationStatus()) {
      is AiCloudAuthenticationStatus.Authenticated.Pro -> {
        proLicensePlaque(status)
      }
      is AiCloudAuthenticationStatus.Authenticated.Trial -> {
        trialLicensePlaque(status)
      }
      is AiCloudAuthenticationStatus.Authenticated.Enterprise -> {
        enterpriseLicensePlaque(status)
      }
      is AiCloudAuthenticationStatus.AuthenticationError -> {
        errorLicensePlaque(status)
      }
      else -> {}
    }
  }
  return AiLicensePlaquesSamFleetAuthenticationLicensePlaqueClosure0(function)
}

/**
 * Shared frame for every plaque: a rounded box on the secondary background with uneven padding,
 * children stacked from the top with 8 dp gaps.
 */
@Composable
private fun ElnoviaContext.plaque(content: @Composable ColumnScope.() -> Unit) {
  Column(
    Modifier
      .background(getTheme().get(ThemeKeys.backgroundSecondary), RoundedCornerShape(4.dp))
      .padding(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 10.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
    horizontalAlignment = Alignment.Start,
    content = { content() },
  )
}

@Composable
private fun ElnoviaContext.proLicensePlaque(status: AiCloudAuthenticationStatus.Authenticated.Pro) {
  plaque {
    val theme = LocalTheme.current
    val premiumText = buildThemedAnnotatedString(AiLicensePlaquesProLicensePlaqueTextClosure1x1(this, status, theme))
    UiText(premiumText, textStyle = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}

@Composable
private fun ElnoviaContext.trialLicensePlaque(status: AiCloudAuthenticationStatus.Authenticated.Trial) {
  plaque {
    val theme = LocalTheme.current
    val trialText = buildThemedAnnotatedString(AiLicensePlaquesTrialLicensePlaqueTextClosure1x1(this, status, theme))
    // Of the pro, trial and enterprise plaques, only the trial text gets a link click handler.
    UiText(
      trialText,
      textStyle = TextStyleKeys.defaultMultiline,
      paragraphStyle = ElnoviaParagraphStyle.multiline,
      onLinkClick = AiLicensePlaquesTrialLicensePlaqueClosure1x1,
    )
  }
}

@Composable
private fun ElnoviaContext.enterpriseLicensePlaque(status: AiCloudAuthenticationStatus.Authenticated.Enterprise) {
  plaque {
    val theme = LocalTheme.current
    val enterpriseText = buildThemedAnnotatedString(AiLicensePlaquesEnterpriseLicensePlaqueTextClosure1x1(status, theme))
    UiText(enterpriseText, textStyle = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}

@Composable
private fun ElnoviaContext.errorLicensePlaque(status: AiCloudAuthenticationStatus.AuthenticationError) {
  plaque(AiLicensePlaquesErrorLicensePlaqueClosure)
}

/**
 * Gives null for any status other than the six Pro and Trial variants listed, or when the
 * user-state or quota-state lookup fails.
 */
internal fun ElnoviaContext.quota(): Quota? {
  val token = when (val status = obtainAiCloudAuthenticationStatus()) {
    is AiCloudAuthenticationStatus.Authenticated.Pro.Active -> status.token
    is AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits -> status.token
    is AiCloudAuthenticationStatus.Authenticated.Pro.Expired -> status.token

    is AiCloudAuthenticationStatus.Authenticated.Trial.Active -> status.token
    is AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits -> status.token
    is AiCloudAuthenticationStatus.Authenticated.Trial.Expired -> status.token

    else -> null
  } ?: return null

  // singleOrNull returns null for both no match and several matches, so duplicate entities also
  // end in null.
  val userState = entities(GrazieCloudUserStateEntity.token, token).singleOrNull() ?: return null
  val quotaState = entities(GrazieCloudQuotaStateEntity.userState, userState).singleOrNull() ?: return null
  val initialQuota = quotaState.quota
  // Expired mocks move until back to the epoch, and out-of-credits mocks zero both current and
  // maximum, so volumeLeft then reports "0%". Any other setting keeps the stored quota.
  val mockedQuota = when (querySettingsKey(aiSettingDebugMockAuthStatus)) {
    MockAuthStatus.ProExpired,
    MockAuthStatus.TrialExpired,
      -> initialQuota.copy(until = Timestamp.epoch())

    MockAuthStatus.ProOutOfCredits,
    MockAuthStatus.TrialOutOfCredits,
      -> initialQuota.copy(
      current = Credit.ZERO,
      maximum = Credit.ZERO,
    )

    else -> initialQuota
  }
  return mockedQuota
}

/**
 * Formats the end date in the system time zone as full month name, unpadded day and four-digit
 * year. Throws IllegalArgumentException when until is null.
 */
internal fun quotaUntil(quota: Quota): String {
  val formatter = DateTimeFormatter.ofPattern("MMMM d, yyyy")
  val date = requireNotNull(quota.until?.let { Instant.ofEpochMilli(it.millis).atZone(ZoneId.systemDefault()).toLocalDate() }) {
    "ai.grazie.quota.Quota.until can't be null in AI Light and AI Pro"
  }
  formatter.format(date)
  return date.format(formatter)
}

/**
 * Counts whole days between midnight today and midnight of the end date, both in the system zone.
 * Uses the singular only for exactly 1: an end two days ahead gives "2 days", one three days past
 * gives "-3 days", and a null until gives an empty string.
 */
internal fun quotaDaysLeft(quota: Quota): String {
  val today = LocalDate.now()
  val end = quota.until?.let { Instant.ofEpochMilli(it.millis).atZone(ZoneId.systemDefault()).toLocalDate() }
  return end?.let {
    Duration.between(today.atStartOfDay(), it.atStartOfDay()).toDays().let { days -> "$days day${if (days == 1L) "" else "s"}" }
  }.orEmpty()
}

/**
 * A zero maximum returns "0%" before any division by zero. Otherwise the result is 100 minus
 * current's rounded share of maximum. For example, current 25 and maximum 100 give "75%", and
 * current above maximum gives a negative percentage.
 */
internal fun volumeLeft(quota: Quota): String {
  return if (quota.maximum.amount.isZero) {
    "0%"
  }
  else {
    "${
      100 - (quota.current.amount.asDouble() / quota.maximum.amount.asDouble() * 100).roundToInt()
    }%"
  }
}
