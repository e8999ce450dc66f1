package fleet.frontend.run.impl.macro

import fleet.frontend.run.api.macro.MacroEvaluationScope
import fleet.frontend.run.api.macro.MacroRequirement

/** The value of a requirement read through the scope, in the form of a call. */
internal fun <T : Any> MacroEvaluationScope.getValue(requirement: MacroRequirement.Required<T>): T = requirement.value

internal fun <T> MacroEvaluationScope.getValue(requirement: MacroRequirement.Optional<T>): T? = requirement.value
