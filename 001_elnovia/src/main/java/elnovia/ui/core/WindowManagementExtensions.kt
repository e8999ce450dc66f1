/*
 * Converts geometry and keystrokes between the window management API types and Compose units, and
 * exposes window manager, screen and window properties as Compose `State`. The `scale` conversions
 * divide window management values by `scale` to get `Dp` and multiply to go back. The
 * `devicePixelRatio` conversions multiply to get pixel `Offset`/`Size` and divide to go back.
 * Property subscriptions read a value during composition, subscribe once the observer is
 * remembered, and cancel when it is forgotten.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size as GeometrySize
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.width

import elnovia.ElnoviaContext
import elnovia.ui.events.Input
import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.api.Keystroke
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.Rectangle
import elnovia.windowManagement.api.Screen
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.getScreen

/**
 * Divides by `scale`, so 200f at scale 2f becomes 100.dp.
 */
fun Float.toDp(scale: Float): Dp = (this / scale).dp

/**
 * Inverse of `toDp`: 100.dp at scale 2f gives 200f.
 */
fun Dp.toWindowManagementUnit(scale: Float): Float = this.value * scale

fun Point.toDpOffset(scale: Float): DpOffset =
    DpOffset(x.toDp(scale), y.toDp(scale))

/**
 * Multiplies by the ratio, so a point at x = 10 with ratio 1.5 maps to 15f.
 */
fun Point.toOffset(devicePixelRatio: Double): Offset =
    Offset((x * devicePixelRatio).toFloat(), (y * devicePixelRatio).toFloat())

fun DpOffset.toWindowManagementPoint(scale: Float): Point =
    Point(x.toWindowManagementUnit(scale), y.toWindowManagementUnit(scale))

fun Offset.toWindowManagementPoint(devicePixelRatio: Double): Point =
    Point((x / devicePixelRatio).toFloat(), (y / devicePixelRatio).toFloat())

fun Size.toDpSize(scale: Float): DpSize =
    DpSize(width.toDp(scale), height.toDp(scale))

fun Size.toGeometrySize(devicePixelRatio: Double): GeometrySize =
    GeometrySize((width * devicePixelRatio).toFloat(), (height * devicePixelRatio).toFloat())

fun DpSize.toWindowManagementSize(scale: Float): Size =
    Size(width.toWindowManagementUnit(scale), height.toWindowManagementUnit(scale))

fun Rectangle.toRect(scale: Float): DpRect =
    DpRect(origin.toDpOffset(scale), size.toDpSize(scale))

/**
 * Height is taken as `bottom - top` and width from the rect, so a rect from top 10.dp to bottom
 * 30.dp with scale 2f yields height 40f.
 */
fun DpRect.toWindowManagementRectangle(scale: Float): Rectangle =
    Rectangle(
        Point(
            left.toWindowManagementUnit(scale),
            top.toWindowManagementUnit(scale)
        ),
        DpSize(width, bottom - top).toWindowManagementSize(scale)
    )

fun Keystroke.toInputKeystroke(): Input.Keystroke =
    Input.Keystroke(key, modifiersState)

fun Input.Keystroke.toWindowManagementKeystroke(): Keystroke =
    Keystroke(key, modifiers)

/**
 * Reads the window manager from `localWindowManager`, then defers to `propertySubscription`.
 */
@Composable
fun <ValueType> ElnoviaContext.windowManagerPropertySubscription(
    propertyKey: PropertyKey<ValueType, WindowManager>
): State<ValueType>? =
    propertySubscription(getCurrent(localWindowManager), propertyKey)

/**
 * By default this subscribes on the screen of the current window.
 */
@Composable
fun <ValueType> ElnoviaContext.screenPropertySubscription(
    propertyKey: PropertyKey<ValueType, Screen>,
    screen: Screen = getCurrent(localWindow).getScreen()
): State<ValueType>? = propertySubscription(screen, propertyKey)

@Composable
fun <ValueType> ElnoviaContext.windowPropertySubscription(
    propertyKey: PropertyKey<ValueType, Window>,
    window: Window = getCurrent(localWindow)
): State<ValueType>? = propertySubscription(window, propertyKey)

/**
 * Compose calls `onRemembered` and `onForgotten` on this observer, which bind the subscription's
 * lifetime to the composition.
 */
private class PropertySubscriptionObserver<ValueType, Domain>(
    private val propertyHolder: PropertyHolder<Domain>,
    private val propertyKey: PropertyKey<ValueType, Domain>,
    initialValueState: MutableState<ValueType>?
) : RememberObserver {

    // No subscription exists before `onRemembered`, so there is nothing to cancel here.
    override fun onAbandoned() = Unit

    val valueState: MutableState<ValueType>? = initialValueState

    var subscription: PropertyHolder.Subscription? = null

    override fun onRemembered() {
        // With no state, no subscription is made and the caller keeps getting null.
        val state = valueState ?: return
        // The callback pushes each later value into the same state that composition reads. If this
        // returns null, the state keeps the value read by `get`.
        val (initialValue, subscription) = propertyHolder.subscribeToProperty(propertyKey) {
            state.value = it
        } ?: return
        // Overwrites the value read in composition with the subscription's own initial value.
        state.value = initialValue
        this.subscription = subscription
    }

    override fun onForgotten() {
        // Stops updates once the observer leaves composition.
        subscription?.cancel()
    }

}

@Composable
private fun <ValueType, Domain> ElnoviaContext.propertySubscription(
    propertyHolder: PropertyHolder<Domain>,
    propertyKey: PropertyKey<ValueType, Domain>
): State<ValueType>? {
    // A new observer (and subscription) is created whenever the holder or the key changes.
    return remember(propertyHolder to propertyKey) {
        // Read eagerly so the returned state already holds a value before `onRemembered` runs. A
        // null result here makes the function return null.
        val initialValue = propertyHolder.get(propertyKey)
        PropertySubscriptionObserver(
            propertyHolder,
            propertyKey,
            initialValue?.let(::mutableStateOf)
        )
    }.valueState
}
