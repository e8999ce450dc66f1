package fleet.frontend.fus

import com.jetbrains.fus.reporting.schema.EventField

interface SettingsReporter {

  /**
   * check if value is allowed
   * it must return true if event value is the **key** of a value from an enumeration.
   * Example: value is a name of Rhizome Enum value. Implementation of this method must ensure that the
   * value means a field in some Kotlin enumeration.
   */
  fun isAllowedToReport(value: String): Boolean

  /**
   * Returns the text sent for an allowed value; null presumably suppresses it.
   */
  fun reportValue(value: Any): String? = value.toString()

  @Deprecated("Left for compatibility, will be removed in ~1.35. New reporters must return null, old reporters must return not-null")
  fun createValueField(name: String, description: String): EventField<*>? = null

}
