package fleet.frontend.layout

/** The window whose root layout holds [layout], found by walking up the parents; null when detached. */
fun window(layout: LayoutEntity): WindowEntity? {
  var current: LayoutEntity = layout
  while (true) {
    if (current is WindowRootLayoutEntity) return current.window
    current = current.parent ?: return null
  }
}

@JvmName("windowOf")
fun LayoutEntity.window(): WindowEntity? = window(this)
