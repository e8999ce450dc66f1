package com.jetbrains.rhizomedb

import java.util.concurrent.ConcurrentHashMap

/** Key of a value kept with a [Change] in its [Change.meta]. */
interface ChangeMetaKey<T : Any>

/** What the owner of a database records about one change besides its datoms, by key. */
class ChangeMeta {
  private val values = ConcurrentHashMap<ChangeMetaKey<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  operator fun <T : Any> get(key: ChangeMetaKey<T>): T? = values[key] as T?

  operator fun <T : Any> set(key: ChangeMetaKey<T>, value: T) {
    values[key] = value
  }

  operator fun contains(key: ChangeMetaKey<*>): Boolean = values.containsKey(key)

  override fun toString(): String = values.toString()
}
