package fleet.rust.workspace

import com.google.gson.JsonElement

/** One cargo argument of a run lens, as its string. */
internal object RustAnalyzerGetRunConfigsFromCodeLensesCargoArgsClosure : (JsonElement) -> String {
  override fun invoke(argument: JsonElement): String = argument.asString
}
