package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowCommandExecutorClosure1x9(
  private val window: AwtSkikoWindow
) : (Unit) -> List<Pair<String, String?>> {
  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Unit): List<Pair<String, String?>> {
    val layer = window.layer
    return listOf(
      "graphicsApi" to layer.renderApi.name,
      "renderInfo" to layer.renderInfo,
      "contentScale" to layer.contentScale.toString(),
      "pixelGeometry" to layer.pixelGeometry.name,
    )
  }
}
