// Stands in for the team-tools API's reference to a server record.
package circlet.platform.api

/** A reference to the record [id] of the server; [loaded] is the record when the client has it. */
class Ref<out T>(val id: String, val loaded: T? = null) {
  override fun equals(other: Any?): Boolean = other is Ref<*> && other.id == id

  override fun hashCode(): Int = id.hashCode()

  override fun toString(): String = "Ref($id)"
}
