package com.jetbrains.rhizomedb

import java.util.concurrent.ConcurrentHashMap

/**
 * Defaults of required value attributes declared with one: an entity made without such a value reads the default.
 * The attribute itself is stored as not required, so making an entity without it succeeds.
 */
object AttributeDefaults {
  private val defaults = ConcurrentHashMap<Int, () -> Any?>()

  fun register(attr: Attribute<*>, default: () -> Any?) {
    defaults[attr.id] = default
  }

  fun hasDefault(attr: Attribute<*>): Boolean = defaults.containsKey(attr.id)

  /** The default of [attr], or null if it has none. */
  fun defaultOf(attr: Attribute<*>): Any? = defaults[attr.id]?.invoke()
}
