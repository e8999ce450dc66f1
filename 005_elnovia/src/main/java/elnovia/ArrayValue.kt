/*
 * Wraps an array so that equality and hashing compare its elements, not identity.
 */
package elnovia

class ArrayValue(val array: Array<Any>) {
  override fun equals(other: Any?): Boolean {
    return other is ArrayValue && array.contentEquals(other.array)
  }

  override fun hashCode(): Int {
    return array.contentHashCode()
  }
}
