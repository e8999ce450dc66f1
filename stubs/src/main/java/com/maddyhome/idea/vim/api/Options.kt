// Stand-in for the Vim engine's options: declared options, global values and change listeners.
package com.maddyhome.idea.vim.api

/** A declared option with its default value. */
class Option<T>(val name: String, val abbrev: String, val defaultValue: T)

object Options {
  val showmode: Option<Boolean> = Option("showmode", "smd", true)
  val showcmd: Option<Boolean> = Option("showcmd", "sc", true)
  val hlsearch: Option<Boolean> = Option("hlsearch", "hls", false)
  val incsearch: Option<Boolean> = Option("incsearch", "is", false)
  val ignorecase: Option<Boolean> = Option("ignorecase", "ic", false)
  val smartcase: Option<Boolean> = Option("smartcase", "scs", false)
  val wrapscan: Option<Boolean> = Option("wrapscan", "ws", true)
  val scrolloff: Option<Int> = Option("scrolloff", "so", 0)
  val history: Option<Int> = Option("history", "hi", 50)
}

/** Global option values; listeners run after a value changes. */
open class VimOptionGroup {
  private val values = HashMap<Option<*>, Any?>()
  private val listeners = HashMap<Option<*>, MutableList<() -> Unit>>()

  @Suppress("UNCHECKED_CAST")
  fun <T> getGlobalValue(option: Option<T>): T = if (option in values) values[option] as T else option.defaultValue

  fun <T> setGlobalValue(option: Option<T>, value: T) {
    val old = getGlobalValue(option)
    values[option] = value
    if (old != value) listeners[option]?.toList()?.forEach { it() }
  }

  fun resetGlobalValue(option: Option<*>) {
    if (values.remove(option) != null) listeners[option]?.toList()?.forEach { it() }
  }

  fun addGlobalOptionChangeListener(option: Option<*>, listener: () -> Unit) {
    listeners.getOrPut(option) { mutableListOf() } += listener
  }

  fun removeGlobalOptionChangeListener(option: Option<*>, listener: () -> Unit) {
    listeners[option]?.remove(listener)
  }
}

/** Typed access to the global values. */
class GlobalOptions(private val group: VimOptionGroup) {
  var showmode: Boolean
    get() = group.getGlobalValue(Options.showmode)
    set(value) = group.setGlobalValue(Options.showmode, value)
  var showcmd: Boolean
    get() = group.getGlobalValue(Options.showcmd)
    set(value) = group.setGlobalValue(Options.showcmd, value)
  val hlsearch: Boolean get() = group.getGlobalValue(Options.hlsearch)
  val incsearch: Boolean get() = group.getGlobalValue(Options.incsearch)
  val ignorecase: Boolean get() = group.getGlobalValue(Options.ignorecase)
  val smartcase: Boolean get() = group.getGlobalValue(Options.smartcase)
  val wrapscan: Boolean get() = group.getGlobalValue(Options.wrapscan)
  val scrolloff: Int get() = group.getGlobalValue(Options.scrolloff)
  val history: Int get() = group.getGlobalValue(Options.history)
}
