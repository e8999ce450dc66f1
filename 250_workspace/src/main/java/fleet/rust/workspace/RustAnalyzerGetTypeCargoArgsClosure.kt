package fleet.rust.workspace

import com.google.gson.JsonElement

/** One cargo argument of a lens, as its string, to tell doc tests from other runs. */
internal object RustAnalyzerGetTypeCargoArgsClosure : (JsonElement) -> String {
  override fun invoke(argument: JsonElement): String = argument.asString
}
