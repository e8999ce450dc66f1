/*
 * Renders a dismissible welcome-screen banner and records in local storage whether it was shown.
 * RecruitBanner creates one visibility flag, hands it to a background effect that can change it,
 * and passes the same flag into the row content. FleetAnimation turns a flag like this into a
 * transition. rememberRecruitBannerState computes availability off the main thread and reads false
 * until that work assigns a value. FleetView draws a cached graphic in a square box sized to the
 * available height.
 */
package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.theme
import fleet.compose.theme.graphics.css
import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.dock.api.putString

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

private val WasRecruitBannerShown = LocalStorageKey("welcome-screen.recruit-banner-shown", "0")

private const val SurveyURL =
    "https://survey.example/s3/Qualification-survey-for-Lookback-sessions"

/**
 * Each step constant splits its range into this many equal increments.
 */
private const val NumberOfViews = 7
private const val MinTranslate = 2f
private const val MaxTranslate = 0f
/**
 * Translate runs from 2 toward 0, so the step is (0 - 2) / 7 ≈ -0.286 per view.
 */
private val TranslateStep = (MaxTranslate - MinTranslate) / NumberOfViews

private const val MinScale = 0.2f
private const val MaxScale = 1.8f
/**
 * (1.8 - 0.2) / 7 ≈ 0.229 per view, so scale grows as views advance.
 */
private val ScaleStep = (MaxScale - MinScale) / NumberOfViews

private const val MinRotation = 60f
private const val MaxRotation = -60f
/**
 * (-60 - 60) / 7 ≈ -17.14 degrees per view, so rotation swings from 60 toward -60.
 */
private val RotationStep = (MaxRotation - MinRotation) / NumberOfViews

const val CornerRadiusHeightRatio = 0.2f

@Composable
fun ElnoviaContext.RecruitBanner(
    modifier: Modifier = Modifier,
    onBannerHide: ClosureContext.() -> Unit
) = boundary {
    // Remembered so the flag survives recomposition, and one instance is shared by the background
    // effect and the row content.
    val isFleetAnimationVisible = remember { mutableStateOf(false) }

    LaunchedBackgroundEffect(RecruitBannerRecruitBannerClosure1x1(isFleetAnimationVisible))

    // The clip reuses the background's 6dp corner shape so content stays inside the rounded
    // corners. Max intrinsic height lets children that fill height, such as FleetView, match the
    // tallest child.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(
                color = bannerBackgroundColor,
                shape = RoundedCornerShape(6.dp)
            )
            .padding(24.dp)
            .height(IntrinsicSize.Max),
        content = RecruitBannerRecruitBannerClosure1x2(onBannerHide, isFleetAnimationVisible)
    )
}


/**
 * Stores the JSON text for true under the banner key.
 */
internal fun LocalStorage.setRecruitBannerShown() =
    putString(WasRecruitBannerShown, Json.encodeToString(true))

/**
 * A missing key reads as false, and a stored value that is not a JSON boolean makes
 * decodeFromString throw.
 */
internal fun LocalStorage.wasRecruitBannerShown(): Boolean =
    getString(WasRecruitBannerShown)?.let { Json.decodeFromString<Boolean>(it) } ?: false

@Composable
fun ElnoviaContext.rememberRecruitBannerState(): RecruitBannerState {
    // The producer runs on Dispatchers.Default and receives the produce scope, which is how it
    // assigns availability.
    val isBannerAvailable = produceState(false) {
        withContext(Dispatchers.Default, RecruitBannerRememberRecruitBannerStateIsBannerAvailableClosure1x1(this))
    }
    // Has no keys, so the same RecruitBannerState wraps this State across recompositions.
    return remember { RecruitBannerState(isBannerAvailable) }
}

// Known themes get a fixed banner color, any other theme uses its secondary background
private val ElnoviaContext.bannerBackgroundColor: Color
    @Composable get() = when (theme[ThemeKeys.ThemeName]) {
        "Dark Purple" -> Color.css("343146")
        "Fleet Dark" -> Color.css("292929")
        "Gray" -> Color.css("F2F2F2")
        "Fleet Light" -> Color.css("F2F2F2")
        else -> theme[ThemeKeys.BackgroundSecondary]
    }

@Composable
internal fun ElnoviaContext.FleetAnimation(isVisible: State<Boolean>, modifier: Modifier = Modifier) = boundary {
    // The transition retargets whenever the flag's value changes, and the content closure receives
    // it to animate.
    val transition = updateTransition(isVisible.value)
    Box(modifier, content = RecruitBannerFleetAnimationClosure1x1(transition))
}

@Composable
internal fun ElnoviaContext.FleetView(modifier: Modifier = Modifier) {
    // Aspect ratio 1 makes the width equal the filled height, keeping the drawn area square.
    Box(
        modifier
            .fillMaxHeight()
            .aspectRatio(1f, false)
            .drawWithCache(RecruitBannerFleetViewClosure)
    )
}
