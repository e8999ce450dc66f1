package fleet.rust.workspace

import com.google.gson.JsonElement

/** One argument of the executable a run lens starts, as its string. */
internal object RustAnalyzerGetRunConfigsFromCodeLensesExecutableArgsClosure : (JsonElement) -> String {
  override fun invoke(argument: JsonElement): String = argument.asString
}
