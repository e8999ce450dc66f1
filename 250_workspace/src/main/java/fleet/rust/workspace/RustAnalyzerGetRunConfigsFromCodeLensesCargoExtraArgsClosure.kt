package fleet.rust.workspace

import com.google.gson.JsonElement

/** One extra cargo argument of a run lens, as its string. */
internal object RustAnalyzerGetRunConfigsFromCodeLensesCargoExtraArgsClosure : (JsonElement) -> String {
  override fun invoke(argument: JsonElement): String = argument.asString
}
