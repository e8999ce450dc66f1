package elnovia.windowManagement.impl.skiko

import java.awt.Component
import java.awt.Rectangle
import java.awt.font.TextHitInfo
import java.awt.im.InputMethodRequests
import java.text.AttributedCharacterIterator
import java.text.AttributedString
import javax.accessibility.Accessible

import org.jetbrains.skia.PixelGeometry
import org.jetbrains.skiko.GraphicsApi
import org.jetbrains.skiko.SkiaLayer
import org.jetbrains.skiko.SkiaLayerAnalytics

import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.TextInputOperations
import elnovia.windowManagement.extensions.TextInputOperationsCommands

/**
 * The Skia layer of one window: draws through Skiko with the chosen graphics API and serves the
 * platform's input methods from the text input that is active in the window.
 */
class SkiaLayerWrapper(
  val windowId: Long,
  accessibleFactory: (Component) -> Accessible,
  graphicsApi: GraphicsApi,
  analytics: SkiaLayerAnalytics,
  pixelGeometry: PixelGeometry,
) : SkiaLayer(
  externalAccessibleFactory = accessibleFactory,
  isVsyncEnabled = true,
  isVsyncFramelimitFallbackEnabled = true,
  renderApi = graphicsApi,
  analytics = analytics,
  pixelGeometry = pixelGeometry,
) {
  /** The id and operations of the text input that typed and composed text goes to; null when none. */
  @Volatile
  var activeTextInput: Pair<Any, TextInputOperations>? = null
    private set

  fun setActiveTextInput(textInputId: Any, textInputOperations: TextInputOperations) {
    activeTextInput = textInputId to textInputOperations
    enableInputMethods(true)
  }

  /** Whether Tab and its kin move the focus out of the layer; the window keeps them as key events. */
  // Other JVM names than Component's own accessors, which this property forwards to.
  @get:JvmName("isFocusTraversalKeysEnabledOfLayer")
  @set:JvmName("setFocusTraversalKeysEnabledOfLayer")
  var isFocusTraversalKeysEnabled: Boolean
    get() = focusTraversalKeysEnabled
    set(value) {
      focusTraversalKeysEnabled = value
    }

  fun dropActiveTextInput() {
    activeTextInput = null
  }

  private val inputMethodRequests = object : InputMethodRequests {
    private fun <P, R> run(command: elnovia.windowManagement.api.CommandExecutor.Command<P, R, TextInputOperations>, argument: P): R? =
      activeTextInput?.second?.execute(command, argument)?.getOrNull()

    override fun getTextLocation(offset: TextHitInfo?): Rectangle {
      val point = run(TextInputOperationsCommands.getTextLocation, offset?.insertionIndex?.toLong()) ?: Point.ZERO
      return Rectangle(point.x.toInt(), point.y.toInt(), 0, 0)
    }

    override fun getLocationOffset(x: Int, y: Int): TextHitInfo? =
      run(TextInputOperationsCommands.getLocationOffset, Point(x.toFloat(), y.toFloat()))?.let { TextHitInfo.leading(it.toInt()) }

    override fun getInsertPositionOffset(): Int =
      run(TextInputOperationsCommands.getInsertPositionOffset, Unit)?.toInt() ?: 0

    override fun getCommittedText(beginIndex: Int, endIndex: Int, attributes: Array<AttributedCharacterIterator.Attribute>?): AttributedCharacterIterator =
      run(TextInputOperationsCommands.getCommittedText, beginIndex.toLong()..endIndex.toLong() to (attributes ?: emptyArray()))
        ?: AttributedString("").iterator

    override fun getCommittedTextLength(): Int =
      run(TextInputOperationsCommands.getCommittedTextLength, Unit)?.toInt() ?: 0

    override fun cancelLatestCommittedText(attributes: Array<AttributedCharacterIterator.Attribute>?): AttributedCharacterIterator? =
      run(TextInputOperationsCommands.cancelLatestCommittedText, attributes ?: emptyArray())

    override fun getSelectedText(attributes: Array<AttributedCharacterIterator.Attribute>?): AttributedCharacterIterator? =
      run(TextInputOperationsCommands.getSelectedText, attributes)
  }

  override fun getInputMethodRequests(): InputMethodRequests = inputMethodRequests
}
