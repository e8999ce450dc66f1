// Stand-in for the LLVM array view used by the formatter binding.
package org.llvm.adt.aliases

class ArrayRef<T>(val array: Array<T>, val owned: Boolean) : Iterable<T> {
  fun size(): Long = array.size.toLong()
  override fun iterator(): Iterator<T> = array.iterator()
}
