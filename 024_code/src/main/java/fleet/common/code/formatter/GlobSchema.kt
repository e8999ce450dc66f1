/*
 * String schema accepting only valid glob patterns, with a given default.
 */
package fleet.common.code.formatter

import fleet.schema.common.ValueSchema
import java.nio.file.FileSystems

internal class GlobSchema(private val defaultGlob: String) : ValueSchema<String>(String::class, {
  setDefaultValue(defaultGlob)
}) {
  // Compiling a glob matcher tests the syntax; an invalid pattern returns an error naming the
  // default.
  override fun checkValue(value: String): UnexpectedValue? = try {
    FileSystems.getDefault().getPathMatcher("glob:$value")
    null
  } catch (e: IllegalArgumentException) {
    UnexpectedValue("Invalid pattern; default value is $defaultGlob")
  }
}
