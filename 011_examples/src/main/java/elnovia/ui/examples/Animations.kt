/*
 * Builds the "Animations" example gallery and keeps a table that pairs Compose easing curves with
 * display names. EasingInformation holds each imported easing constant under a string equal to its
 * Kotlin name. animationExamples passes the gallery its title, a source-text lookup and a closure
 * object.
 */
package elnovia.ui.examples

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.EaseInBack
import androidx.compose.animation.core.EaseInCirc
import androidx.compose.animation.core.EaseInCubic
import androidx.compose.animation.core.EaseInExpo
import androidx.compose.animation.core.EaseInOutCirc
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.EaseInOutExpo
import androidx.compose.animation.core.EaseInOutQuad
import androidx.compose.animation.core.EaseInOutQuart
import androidx.compose.animation.core.EaseInOutQuint
import androidx.compose.animation.core.EaseInOutSine
import androidx.compose.animation.core.EaseInQuad
import androidx.compose.animation.core.EaseInQuart
import androidx.compose.animation.core.EaseInQuint
import androidx.compose.animation.core.EaseInSine
import androidx.compose.animation.core.EaseOutBack
import androidx.compose.animation.core.EaseOutCirc
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.EaseOutExpo
import androidx.compose.animation.core.EaseOutQuad
import androidx.compose.animation.core.EaseOutQuart
import androidx.compose.animation.core.EaseOutQuint
import androidx.compose.animation.core.EaseOutSine
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Holds 27 entries in a fixed order: the four standard easings, then the in, out and in-out
 * variants of the sine, quad, cubic, quart, quint, expo and circ families, then EaseInBack and
 * EaseOutBack. The list allows duplicate labels, so each entry's label must be kept unique by
 * hand.
 */
internal val EasingInformation: List<Pair<String, Easing>> = listOf<Pair<String, Easing>>(
    "LinearEasing" to LinearEasing,
    "FastOutSlowInEasing" to FastOutSlowInEasing,
    "LinearOutSlowInEasing" to LinearOutSlowInEasing,
    "FastOutLinearInEasing" to FastOutLinearInEasing,
    "EaseInSine" to EaseInSine,
    "EaseOutSine" to EaseOutSine,
    "EaseInOutSine" to EaseInOutSine,
    "EaseInQuad" to EaseInQuad,
    "EaseOutQuad" to EaseOutQuad,
    "EaseInOutQuad" to EaseInOutQuad,
    "EaseInCubic" to EaseInCubic,
    "EaseOutCubic" to EaseOutCubic,
    "EaseInOutCubic" to EaseInOutCubic,
    "EaseInQuart" to EaseInQuart,
    "EaseOutQuart" to EaseOutQuart,
    "EaseInOutQuart" to EaseInOutQuart,
    "EaseInQuint" to EaseInQuint,
    "EaseOutQuint" to EaseOutQuint,
    "EaseInOutQuint" to EaseInOutQuint,
    "EaseInExpo" to EaseInExpo,
    "EaseOutExpo" to EaseOutExpo,
    "EaseInOutExpo" to EaseInOutExpo,
    "EaseInCirc" to EaseInCirc,
    "EaseOutCirc" to EaseOutCirc,
    "EaseInOutCirc" to EaseInOutCirc,
    "EaseInBack" to EaseInBack,
    "EaseOutBack" to EaseOutBack,
)

/**
 * The name "Animations.kt" passed to ElnoviaExamples.sourceCodeForFile must match this file's
 * name. AnimationsAnimationExamplesClosure is handed over as the gallery's content argument.
 */
fun animationExamples(): Gallery = gallery(
    "Animations",
    ElnoviaExamples.sourceCodeForFile("Animations.kt"),
    AnimationsAnimationExamplesClosure
)
