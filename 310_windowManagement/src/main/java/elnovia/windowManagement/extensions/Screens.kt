package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.Screen
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import java.awt.GraphicsDevice
import java.awt.GraphicsEnvironment

/** The properties of a screen; sizes and positions in logical pixels on the desktop. */
object ScreenPropertyKeys {
  val name: PropertyKey<String, Screen> = PropertyKey("screen.name")
  val size: PropertyKey<Size, Screen> = PropertyKey("screen.size")
  val position: PropertyKey<Point, Screen> = PropertyKey("screen.position")
  val devicePixelRatio: PropertyKey<Double, Screen> = PropertyKey("screen.devicePixelRatio")
  /** Frames per second; 0 when unknown. */
  val refreshRate: PropertyKey<Int, Screen> = PropertyKey("screen.refreshRate")

  @get:JvmName("getNameKey")
  val Name: PropertyKey<String, Screen> get() = name
  @get:JvmName("getSizeKey")
  val Size: PropertyKey<Size, Screen> get() = size
  @get:JvmName("getPositionKey")
  val Position: PropertyKey<Point, Screen> get() = position
  @get:JvmName("getDevicePixelRatioKey")
  val DevicePixelRatio: PropertyKey<Double, Screen> get() = devicePixelRatio
  @get:JvmName("getRefreshRateKey")
  val RefreshRate: PropertyKey<Int, Screen> get() = refreshRate
}

/** The screens of the manager, for a window on them the screen it is on. */
object ScreenManagerPropertyKeys {
  val screens: PropertyKey<List<Screen>, WindowManager> = PropertyKey("windowManager.screens")
  val windowScreen: PropertyKey<Screen, Window> = PropertyKey("window.screen")
}

val Screen.name: String get() = get(ScreenPropertyKeys.name) ?: "Screen $screenId"
val Screen.size: Size get() = get(ScreenPropertyKeys.size) ?: Size.ZERO
val Screen.position: Point get() = get(ScreenPropertyKeys.position) ?: Point.ZERO
val Screen.devicePixelRatio: Double? get() = get(ScreenPropertyKeys.devicePixelRatio)
val Screen.refreshRate: Int get() = get(ScreenPropertyKeys.refreshRate) ?: 0

/** The screens of the desktop; AWT's graphics devices for managers that do not list them, none when headless. */
val WindowManager.screens: List<Screen>
  get() = get(ScreenManagerPropertyKeys.screens) ?: AwtScreen.all()

/** The screen the window is on: the one holding its top left corner, else the first. */
val Window.screen: Screen
  get() = get(ScreenManagerPropertyKeys.windowScreen) ?: run {
    val all = AwtScreen.all()
    val at = runCatching { position }.getOrNull()
    all.firstOrNull { s -> at != null && at.x >= s.position.x && at.y >= s.position.y &&
                            at.x < s.position.x + s.size.width && at.y < s.position.y + s.size.height }
      ?: all.firstOrNull() ?: AwtScreen.none
  }

@JvmName("getScreenOf")
fun Window.getScreen(): Screen = screen

/** A screen read from an AWT graphics device (or a screen of no size when there is no display). */
class AwtScreen(override val screenId: Long, private val device: GraphicsDevice?) : Screen {
  @Suppress("UNCHECKED_CAST")
  override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in Screen>): ValueType? {
    val d = device ?: return null
    val config = d.defaultConfiguration
    val bounds = config.bounds
    return when (propertyKey) {
      ScreenPropertyKeys.name -> d.iDstring
      ScreenPropertyKeys.size -> Size(bounds.width.toFloat(), bounds.height.toFloat())
      ScreenPropertyKeys.position -> Point(bounds.x.toFloat(), bounds.y.toFloat())
      ScreenPropertyKeys.devicePixelRatio -> config.defaultTransform.scaleX
      ScreenPropertyKeys.refreshRate -> d.displayMode.refreshRate.coerceAtLeast(0)
      else -> null
    } as ValueType?
  }

  override fun <ValueType> subscribeToProperty(
    propertyKey: PropertyKey<ValueType, in Screen>,
    handleUpdatedValue: (ValueType) -> Unit,
  ): Pair<ValueType, PropertyHolder.Subscription>? =
    get(propertyKey)?.let { it to PropertyHolder.Subscription {} }

  override fun <ValueType : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in Screen>, value: ValueType): Result<Unit> =
    Result.failure(UnsupportedOperationException("Screen property ${propertyKey.name} cannot be set"))

  override fun equals(other: Any?): Boolean = other is AwtScreen && other.screenId == screenId
  override fun hashCode(): Int = screenId.hashCode()
  override fun toString(): String = "Screen($screenId)"

  companion object {
    val none: Screen = AwtScreen(-1, null)

    fun all(): List<Screen> =
      if (GraphicsEnvironment.isHeadless()) emptyList()
      else GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.mapIndexed { i, d -> AwtScreen(i.toLong(), d) }
  }
}
