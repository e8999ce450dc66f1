// Stand-in for the platform's interner: one shared instance per equal value.
package com.intellij.util.containers

import java.util.WeakHashMap
import java.lang.ref.WeakReference

abstract class Interner<T : Any> {
  abstract fun intern(name: T): T
  abstract fun clear()

  companion object {
    /** Keeps values only while something else refers to them. */
    @JvmStatic
    fun <T : Any> createWeakInterner(): Interner<T> = object : Interner<T>() {
      private val map = WeakHashMap<T, WeakReference<T>>()

      @Synchronized
      override fun intern(name: T): T {
        map[name]?.get()?.let { return it }
        map[name] = WeakReference(name)
        return name
      }

      @Synchronized
      override fun clear() = map.clear()
    }

    @JvmStatic
    fun <T : Any> createStringInterner(): Interner<T> = createWeakInterner()
  }
}
