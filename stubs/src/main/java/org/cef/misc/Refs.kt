// Stand-in for the embedded browser engine's out-parameters.
package org.cef.misc

class BoolRef(private var value: Boolean = false) {
  fun get(): Boolean = value
  fun set(value: Boolean) { this.value = value }
}

class IntRef(private var value: Int = 0) {
  fun get(): Int = value
  fun set(value: Int) { this.value = value }
}

class StringRef(private var value: String? = null) {
  fun get(): String? = value
  fun set(value: String?) { this.value = value }
}
