package fleet.dock.connectors

import kotlinx.serialization.Serializable

/** The empty window frame shown while a workspace loads; all windows use the default one for now. */
@Serializable
class Skeleton {
  override fun equals(other: Any?): Boolean = other is Skeleton
  override fun hashCode(): Int = 0
  override fun toString(): String = "Skeleton"

  companion object {
    private val DEFAULT = Skeleton()
    fun default(): Skeleton = DEFAULT
  }
}
